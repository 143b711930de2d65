/*
 * Runs a maze game on a full-screen canvas: a background thread keeps requesting repaints, and
 * paint switches on screenState to draw the logo, splash, menus, loading bar, play and result
 * screens, with each play frame also stepping the game logic inside drawGame. Key events go
 * through keyPressed to a handler for the current screen, and those handlers change screenState
 * and the static fields holding level, score, weapons and timers. The level is a byte grid copied
 * column by column from Levels maps, whose cell values mark walls (1, 2), dots (0), powered cells
 * (3), eaten cells (4) and start cells (7 for the hero, 8 for enemies). High scores and one saved
 * game live in the record store "treasure", records 1–3 as name:score and record 4 as
 * level#lives*score. Images are static and are loaded or nulled in groups when switching between
 * menus and play.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is its own Runnable, driving the repaint loop, and its own CommandListener, receiving
 * the command from the high-score name box.
 */
public class GanjamanCanvas extends FullCanvas implements Runnable, CommandListener{


	/**
	 * Parent object; handleError calls its exitApp, and its display is switched between this
	 * canvas and the name box.
	 */
	private ganjaman owner=null;
	// world objects

	protected Vector sprites=null;
	/**
	 * The single hero sprite, built in the constructor; collision, movement and drawing code read
	 * its x, y, width, height, direction and state every frame.
	 */
	protected HeroSprite hero;
	/**
	 * Scratch reference reassigned to each enemy while a loop walks sprites; it carries no meaning
	 * between loops.
	 */
	protected Enemy enemy;
	/**
	 * The one projectile; while its inactive flag is true nothing is in flight and fireKey may
	 * launch it again.
	 */
	protected Bubble bullet;
	Thread thread=null;
	/**
	 * run keeps looping while this stays true.
	 */
	private boolean running=true;

	/**
	 * Off-screen image created at screen size on the first game frame; every play-related screen
	 * draws into it and drawGame copies it to the screen in one call.
	 */
	private static Image bufferImage = null;

	/**
	 * Holds the logo, then the splash; it is nulled after each so loadLogo loads the next image
	 * and restarts the display timer.
	 */
	private static Image logoImage = null;
	private static Image fontImage = null;
	private static Image spareImage1 = null;
	private static Image gameFontImage = null;
	private static Image menuBgImage = null;
	private static Image spareImage2 = null;
	private static Image levelCompleteImage = null;
	private static Image gameOverImage = null;
	private static Image spareImage3 = null;
	private static Image elementsImage = null;
	private static Image spareImage4 = null;
	private static Image spareImage5 = null;
	private static Image bg1Image = null;
	private static Image bg2Image = null;
	private static Image bg3Image = null;
	private static Image bg4Image = null;
	private static Image powerUpsImage = null;
	private static Image menuOverImage = null;
	private static Image menuNormalImage = null;
	private static Image navigatorImage = null;
	private Graphics bufferGraphics;

	/**
	 * Lines produced by splitText for the help and about screens, rebuilt on every paint of those
	 * screens.
	 */
	private static String[] textLines=null;
	/**
	 * drawHighScores stores the score text found after a record's last colon here.
	 */
	private static String highScoreName;
	public static final Font defaultFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected final int selectKey = -5;
	Player introPlayer;
	Player losePlayer;
	Player fishPlayer;
	Player harpPlayer;
	Player levelCompPlayer;
	Player treasurePlayer;

	/**
	 * Set at each loadSound attempt and cleared when creating a player fails.
	 */
	public static boolean soundAvailable=false;
	/**
	 * Toggled by the settings screen; while false playSound and stopSound do nothing, and a failed
	 * loadSound clears it.
	 */
	public static boolean soundEnabled=true;

	/**
	 * Current screen: 0 logo, 1 splash, 2 main menu, 3 no saved game, 4 play, 5 sound settings, 6
	 * help, 7 about, 8 paused menu, 9 high scores, 10 level intro, 11 level complete, 12 game
	 * over, 13 loading, 14 after a death, 15 message over play, 16 sending animation; paint sends
	 * any other value to 4.
	 */
	public static byte screenState=0;

	public static boolean spareFlag2=false;

	public static boolean spareFlag3=false;
	public static boolean spareFlag4=false;
	public static boolean spareFlag5=false;

	/**
	 * Y of the first intro text line; setNewGame puts it at 15 and each following line sits 11
	 * pixels lower.
	 */
	private static int textY=0;

	private static int spareInt1=30;
	/**
	 * Chooses what state 13 does: 0 loads game images and starts the play timer, 1 loads them and
	 * keeps the timer, while 2, 3 and 4 swap to menu images and go to game over, the paused menu
	 * or level complete.
	 */
	private static int loadAction=0;
	/**
	 * Number of steps the loading bar counts; callers set 9, and loading ends once loadProgress
	 * reaches it.
	 */
	private static int loadSteps=9;
	private static int spareInt2=3;
	/**
	 * Index of the next loadGameImages step and the filled part of the bar; it rises by one per
	 * successful step.
	 */
	private static int loadProgress=0;

	/**
	 * Seconds a powered hero state lasts, set per level by initLevel; updateHero ends the state
	 * once elapsedSecs exceeds it, and the status bar draws it at 3 pixels per second.
	 */
	private static int treasureTotal=0;

	private static int spareInt3=0;
	private static int spareInt4;
	/**
	 * 7 asks for the level start prompt, 1 to 6 name the pickup message to show, and 0 means none.
	 */
	private static byte messageType=0;
	public static int screenWidth=0;

	public static int screenHeight=0;

	/**
	 * X of grid column 0; with 10-pixel columns, screenWidth/2 - 60 centres a grid 120 pixels
	 * wide.
	 */
	public static int gridOriginX;

	/**
	 * Start time in milliseconds for the logo and splash delays, for play, and for the powered
	 * hero state; elapsedSeconds counts from it, and resuming from pause moves it forward by the
	 * paused time.
	 */
	private long stateStart=0L;

	private long nowMillis=0L;

	/**
	 * When play was last paused.
	 */
	private long pauseStart=0L;

	private long spareLong2=0L;

	private long spareLong3=0L;

	/**
	 * Seconds subtracted by elapsedSeconds; resetLevel sets it to zero.
	 */
	private long pausedSecs=0L;

	/**
	 * When the current power-up was placed; elapsedSinceStart counts its age from here, less
	 * powerOffset.
	 */
	private long powerStart=0L;
	private int powerOffset=0;

	/**
	 * columnCount and cellsPerColumn are the grid size, set by resetLevel from the current map and
	 * used by findFreeSpace to pick interior cells.
	 */
	private static int columnCount;

	private static int cellsPerColumn;

	/**
	 * Enemies hit by the bullet since the last level reset; it picks the growing bonus in
	 * checkSpriteCollision.
	 */
	private static int bonusCombo=0;

	private Command command;
	/**
	 * Frame counter for state 16; its value mod 20 picks how many dots follow "Sending".
	 */
	private byte sendingFrame=0;

	private TextBox nameBox;
	/**
	 * Cell values indexed [column][row], the transpose of the Levels maps; gameplay writes 4 into
	 * cells the hero eats.
	 */
	public byte levelGrid[][];

	/**
	 * One row per weapon slot from 0 to 4; column 0 is 1 when owned and column 1 holds the shots
	 * left.
	 */
	public byte collectibles[][];

	public int spareInt9=1;

	/**
	 * Seconds a placed power-up stays on the board before it disappears uncollected.
	 */
	public int powerDuration;

	private boolean spareBool=false;

	public int spareInt10=0;

	/**
	 * Movement code from the last key: 2 up, 8 down, 4 left, 6 right, 9 fire, 0 stopped; meeting a
	 * wall resets it to 0.
	 */
	public byte heroInput;

	protected static boolean firstRun=true;

	/**
	 * When true the menu includes Continue at row 0 and the selection wraps over rows 0 to 7
	 * instead of 1 to 7.
	 */
	protected static boolean pausedMenu=false;

	protected static boolean spareFlag1=false;

	/**
	 * Set when health runs out; enemy and power-up spawning and enemy contact checks are skipped
	 * until resetLevel clears it.
	 */
	protected static boolean dying=false;

	/**
	 * Lets the level complete screen save once; cleared after a save and set again when the player
	 * moves on to the next level.
	 */
	protected static boolean saveAvailable=true;

	/**
	 * True while a power-up is on the board, which stops createPowerUps from placing another.
	 */
	protected static boolean powerUpActive=false;

	/**
	 * The six ...Collected flags make each pickup message appear only on the first pickup of that
	 * kind in a game; setNewGame clears them.
	 */
	protected static boolean knifeCollected=false;

	protected static boolean axeCollected=false;

	protected static boolean gunCollected=false;

	protected static boolean grenadeCollected=false;

	protected static boolean rocketCollected=false;

	protected static boolean extraLifeCollected=false;

	/**
	 * When set during play, the next play frame switches to state 15 to draw the pending message.
	 */
	protected static boolean showMessage=false;

	/**
	 * The four blocked flags are set by checkHeroCollision when the hero's leading edge meets a
	 * wall, then read and cleared by updateHeroMove in the same frame.
	 */
	protected static boolean blockedUp=false;

	protected static boolean blockedDown=false;

	protected static boolean blockedLeft=false;

	protected static boolean blockedRight=false;
	private static byte level=1;
	private static byte lives=3;
	/**
	 * Hit points; resetLevel sets 1, so one enemy contact through decreaseLife brings it to 0 and
	 * starts the death sequence.
	 */
	private static byte health=0;
	/**
	 * Frames since death began; after the third frame updateHero moves to game over or the death
	 * screen.
	 */
	private static byte endTimer=0;
	/**
	 * Highlighted menu row from 0 to 7, matching the cases of handleMenuOption.
	 */
	private static byte menuSelection=1;
	private static byte levelPhase=0;
	private static byte spareByte=0;

	/**
	 * Cap on live enemies, set per level by initLevel.
	 */
	private static byte maxEnemies=3;

	/**
	 * Total score; points earned in a level collect in bonusPoints and are added here when the
	 * level is completed or the game ends.
	 */
	private static int score=0;
	/**
	 * Score of high-score record 1, read by drawHighScores; the RESET label appears only when it
	 * is positive.
	 */
	private static int topScore=0;
	/**
	 * Points earned in the current attempt: 100 per dot, 500 per powered cell, and bullet kill
	 * bonuses; resetLevel sets it to zero.
	 */
	private static int bonusPoints=0;
	private static int levelTarget=0;
	private static int spareInt5=0;
	private static int levelCounter=0;
	private static int spareInt6=30;
	private static int spareInt7=40;
	/**
	 * Frame counter for the power-up blink; wraps after 50.
	 */
	private static int coinFrame=0;

	/**
	 * Pixel position of the power-up on the board.
	 */
	private static int powerX=0;
	private static int powerY=0;

	/**
	 * Counts frames of the death screen, capped at 10; updateHero sets it to 1 at each death.
	 */
	private static int heroFrame=1;

	/**
	 * Shared handle to the "treasure" store; openHighScoreStore opens it and the calling screens
	 * or methods close it.
	 */
	private static RecordStore recordStore=null;

	int loadCounter;

	/**
	 * Blink counter for the help icons; wraps after 50.
	 */
	int helpFrame;

	/**
	 * Help page, 1 or 2.
	 */
	int helpPage;

	int panelFrame;

	/**
	 * Seconds spent in the powered state as computed by updateHero; drawn as the red part of the
	 * timer bar.
	 */
	int elapsedSecs;

	int spareInt8;

	/**
	 * Kind of power-up on the board: 1 extra life, 2 knife, 3 axe, 4 gun, 5 grenade, 6 rocket
	 * launcher, as the pickup messages drawn for each kind name them.
	 */
	int powerUpType;

	/**
	 * Flipped on every message frame.
	 */
	boolean blinkOn;

	/**
	 * While true, movement and fire keys are ignored; setNewGame and resetLevel set it so play
	 * waits for the start prompt.
	 */
	boolean menuOpen;

	/**
	 * Intro page from 1 to 3, moved by up and down on the level 1 intro.
	 */
	byte introPage=1;

	protected Random random;

	/**
	 * Caches the screen size, loads the sprite images, builds the hero at (screenWidth/2,
	 * screenHeight/4) and the bullet, then starts the repaint thread; a failure in either part
	 * ends the application through handleError.
	 */
	GanjamanCanvas(ganjaman parent)
	{
		loadCounter=0;
		helpFrame=0;
		helpPage=1;
		panelFrame=0;
		elapsedSecs=0;
		spareInt8=0;
		powerUpType=0;
		blinkOn=true;
		menuOpen=true;
		random=new Random();
		owner=parent;
		// Size is read once here; all later layout uses these copies.
		screenWidth=getWidth();
		screenHeight=getHeight();
		sprites=new Vector();
		try
		{
			HeroSprite.loadImages();
			Enemy.loadImages();
			Bubble.loadImages();
			hero = new HeroSprite(screenWidth/2,screenHeight/4, 10,12, 0, false, screenWidth-4, screenHeight-10, 8, 0, this);
			bullet=new Bubble(0,0,5,5,0,true,screenWidth,screenHeight-10,2,0,(byte)3,this);
			hero.move(0,0);
			spareInt4=120;
			gridOriginX=screenWidth/2-60;
		}
		catch(Exception e1)
		{
			handleError("Error in sprite Initializtion  : " + e1.toString(), true);
		}
		if(!startThread())
		handleError("Exception in starting the thread", true);
	}

	/**
	 * Marks the loop as running and starts the thread, creating a Thread only when none exists
	 * yet; an exception is reported, ends the application and makes the result false.
	 */
	public boolean startThread()
	{
		boolean flag=false;
		try
		{
			running=true;
			if(thread==null)
			{
				thread = new Thread(this);
			}
			thread.start();
			flag = true;
		}
		catch(Exception e1)
		{
			handleError("Exception in startThread" + e1.toString(), true);
			e1.printStackTrace();
		}

		return flag;
	}

	/**
	 * Requests a repaint on every pass with no real delay, so the frame rate is set by how fast
	 * the platform paints; game logic advances inside paint, once per painted frame. The loop
	 * stops when running is false, and any exception ends the application.
	 */
	public void run()
	{
		try
		{
			do
			{
				if(running)
				{
					repaint();
					Thread.sleep(0L);
				}
				else
				{return;}
			}while(true);
		}
		catch(Exception e1)
		{
			handleError("Exeption in run()" + e1, true);
		}

	}

	/**
	 * Called when the canvas is hidden. During play it acts like the pause key: game images are
	 * dropped, menu images load, the paused menu opens with Continue selected, and pauseStart is
	 * recorded so resuming can shift the timers.
	 */
	protected void hideNotify()
	{
		int i = 0;
		try
		{
			if(screenState == 4)
			{
				unloadImages();
				loadMenuImages();
				screenState = 8;
				pauseStart = System.currentTimeMillis();
				pausedMenu = true;
				menuSelection = 0;
			}
		}
		catch(Exception e1)
		{
			handleError("Exception in hideNotify" + e1, false);
			// If the swap fails, fall back to the main menu.
			screenState = 2;
		}
		repaint();
	}

	/**
	 * Dispatches on screenState; the logo, splash, menu and sending screens draw straight to the
	 * screen, while the play screens go through drawGame's buffer.
	 */
	public void paint(Graphics grf)
	{
		int i = 0;
		grf.setFont(defaultFont);
		
			switch(screenState)
			{
				// Logo: loadLogo loads the image once and stamps stateStart. The whole-second
				// difference must exceed 2, so the logo stays at least 3000 ms: at 2999 ms the
				// quotient is 2, at 3000 it is 3. Then the intro music starts and the splash
				// follows.
				case 0:
					grf.setColor(255, 255, 255);
					grf.fillRect(0, 0, screenWidth, screenHeight);
					loadLogo("/logo.png");
					// Anchor 1|2 is HCENTER|VCENTER, centring the logo on the screen.
					grf.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 1 | 2);
					nowMillis = System.currentTimeMillis();
					if((nowMillis - stateStart) / 1000L > 2L)
					{
						playSound(0);
						screenState = 1;
						// Nulling the image makes loadLogo load the splash next and restart the
						// timer.
						logoImage = null;
						stateStart = 0L;
						nowMillis = 0L;
						++i;
					}
					repaint();
					break;

				// Splash: same 3-second rule, then the menu images load and the main menu takes
				// over.
				case 1:
					grf.setColor(255, 255, 255);
					grf.fillRect(0, 0, screenWidth, screenHeight);
					loadLogo("/splashScreen.png");
					grf.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					nowMillis = System.currentTimeMillis();
					if((nowMillis - stateStart) / 1000L > 2L)
					{
						screenState = 2;
						logoImage = null;
						stateStart = 0L;
						nowMillis = 0L;
						loadMenuImages();
						++i;
					}
					repaint();
					break;

				// The main and paused menus share drawing; drawMainMenu chooses the layout from
				// pausedMenu.
				case 2:
				case 8:
					try
					{
						grf.setColor(255, 255, 255);
						grf.fillRect(0, 0, screenWidth, screenHeight);
						grf.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						drawMainMenu(grf);
					}
					catch(Exception e1)
					{
						handleError("Error in Main Menu: " + e1.toString(), true);
					}
					break;

				// Shown when the saved game record holds level 1; -7 returns to the main menu.
				case 3:
					grf.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawCenteredString("No Game to Load", screenHeight / 2, grf);
					drawSmallText(grf, "BACK".toCharArray(), screenWidth - 34, screenHeight - 11);
					break;

				// All play-related screens draw through the off-screen buffer and share
				// handleGameKey.
				case 4:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
					if(!drawGame(grf))
					{handleError("Exception in paintGame", true);}
					break;

				// Info screens: black background and a BACK label at the bottom right, which
				// keyPressed pairs with -7.
				case 5:
				case 6:
				case 7:
				case 9:
					try
					{
						grf.setColor(0);
						grf.fillRect(0, 0, screenWidth, screenHeight);
						drawSmallText(grf, "BACK".toCharArray(), screenWidth - 30, screenHeight - 10);
						if(screenState == 5)
						{
							if(!drawSoundSettings(grf))
							{handleError("Exception in settingScreen", true);}
						}
						else
							if(screenState == 6)
							{
								if(!drawHelpScreen(grf))
								{handleError("Exception in helpScreen", true);}
							}
							else
								if(screenState == 7)
								{
									if(!drawAboutScreen(grf))
									{handleError("Exception in aboutScreen", true);}
								}
								else
									if(screenState == 9)
									{
										if(!drawHighScores(grf))
										{handleError("Exception in displayHighScore", true);}
										// topScore was just refreshed by drawHighScores, so RESET
										// appears only when the best stored score is positive; -6
										// triggers it.
										if(topScore > 0){drawSmallText(grf, "RESET".toCharArray(), 2, screenHeight - 11);}
									}
					}
					catch(Exception e1)
					{
						handleError("Error  in Settings: " + e1.toString(), true);
					}
					break;

				// Loading: for actions 0 and 1 each frame runs one loadGameImages step and draws
				// the bar; when the game images are already in memory, loadProgress jumps to 9 so
				// the screen ends on this frame.
				case 13:
					try
					{
						grf.setColor(0, 0, 0);
						grf.fillRect(0, 0, screenWidth, screenHeight);
						switch(loadAction)
						{
							case 0:
								if(elementsImage == null)
								{loadGameImages();}
								else
								{loadProgress = 9;}
								// With 9 steps at 6 pixels the outline is 54 pixels wide; after 4
								// steps the fill is 24 pixels.
								drawLoadingBar(grf, loadSteps, loadProgress, 6);
								if(loadProgress >= loadSteps)
								{
									// A fresh start also restarts the play timer.
									screenState = 4;
									stateStart = System.currentTimeMillis();
								}
								break;

							case 1:
								if(elementsImage == null)
								{loadGameImages();}
								else
								{loadProgress = 9;}
								drawLoadingBar(grf, loadSteps, loadProgress, 6);
								// Resuming keeps stateStart, which handleMenuOption has already
								// shifted by the pause length.
								if(loadProgress >= loadSteps){screenState = 4;}
								break;

							// Actions 2 to 4 swap the game images for menu images and go straight
							// to game over, the paused menu or level complete.
							case 2:
								unloadImages();
								loadMenuImages();
								screenState = 12;
								break;

							case 3:
								unloadImages();
								loadMenuImages();
								screenState = 8;
								pauseStart = System.currentTimeMillis();
								pausedMenu = true;
								menuSelection = 0;
								break;

							case 4:
								unloadImages();
								loadMenuImages();
								screenState = 11;
								break;
						}
					}
					catch(Exception e1)
					{handleError("Err in STATE_LOADING : " + e1, true);}
					break;

				// The counter rises every frame and its value mod 20 shows one to four dots,
				// changing every 5 frames; it returns to 0 once it passes 20. Only -7 leaves this
				// screen.
				case 16:
					sendingFrame++;
					grf.setColor(0, 0, 0);
					grf.fillRect(0, 0, screenWidth, screenHeight);
					if(sendingFrame % 20 < 5)
					{
						grf.setColor(0, 10, 255);
						grf.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
						drawSmallText(grf, "Sending.".toCharArray(), 25, (screenHeight / 2) + 3);
					}
					else
						if(sendingFrame % 20 < 10)
						{
							grf.setColor(0, 10, 255);
							grf.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
							drawSmallText(grf, "Sending..".toCharArray(), 25, (screenHeight / 2) + 3);
						}
						else
							if(sendingFrame % 20 < 15)
							{
								grf.setColor(0, 10, 255);
								grf.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
								drawSmallText(grf, "Sending...".toCharArray(), 25, (screenHeight / 2) + 3);
							}
							else
							{
								grf.setColor(0, 10, 255);
								grf.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
								drawSmallText(grf, "Sending....".toCharArray(), 25, (screenHeight / 2) + 3);
							}
					if(sendingFrame > 20)
					{sendingFrame = 0;}
					break;
				// Unknown states fall back to play.
				default:
					screenState = 4;
					break;
		
			}
		
	}

	/**
	 * Draws the "Loading" caption and a bar at x 38: the outline is i*k pixels wide for all steps
	 * and the fill j*k for the steps done. Returns false if drawing fails, after handleError has
	 * begun exiting.
	 */
	public boolean drawLoadingBar(Graphics grf, int i, int j, int k)
	{
		boolean flag = false;
		try
		{
			grf.setColor(255, 255, 0);
			drawText(grf, "Loading".toCharArray(), 38, screenHeight - 35);
			grf.drawRect(38, screenHeight - 20, i * k, 6);
			grf.fillRect(38, screenHeight - 20, j * k, 6);
			flag = true;
		}
		catch(Exception exception)
		{handleError("Error in loadingAnimation() : " + exception.toString(), true);}
		return flag;
	}

	/**
	 * Loads each menu, font, navigator and power-up image that is not already in memory, so
	 * repeated calls cost nothing once loaded; the power-up sheet is also drawn by the help
	 * screen. A failure ends the application.
	 */
	public boolean loadMenuImages()
	{
		boolean flag = false;
		try
		{
			if(menuBgImage == null)
			{menuBgImage = Image.createImage("/menuBg.png");}
			if(menuOverImage == null)
			{menuOverImage = Image.createImage("/menu_over.png");}
			if(menuNormalImage == null)
			{menuNormalImage = Image.createImage("/menu_normal.png");}
			if(fontImage == null)
			{fontImage = Image.createImage("/font7x9.png");}
			if(gameFontImage == null)
			{gameFontImage = Image.createImage("/gamefont.png");}
			if(navigatorImage == null)
			{navigatorImage = Image.createImage("/navigator.png");}
			if(powerUpsImage == null)
			{powerUpsImage = Image.createImage("/PowerUps.png");}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Error in loadMenuImages() : " + exception.toString(), true);}
		return flag;
	}

	/**
	 * Drops only the menu background and the two menu strips; the font images stay because game
	 * and result screens draw text with them. System.gc asks the VM to reclaim the freed images.
	 */
	public boolean unloadMenuImages()
	{
		boolean flag = false;
		try
		{
			if(menuBgImage != null)
			{menuBgImage = null;}
			if(menuOverImage != null)
			{menuOverImage = null;}
			if(menuNormalImage != null)
			{menuNormalImage = null;}
			System.gc();
			flag = true;
		}
		catch(Exception exception)
		{
			System.out.println("inside unloadmenuimages" + exception.toString());
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Runs one loading step per call, picked by loadProgress, so the loading screen can redraw its
	 * bar between steps. Steps without a case only advance the counter; an exception skips the
	 * increment, so the same step is retried on the next frame and the error is logged without
	 * exiting.
	 */
	public boolean loadGameImages()
	{
		boolean flag = false;
		try
		{
			switch(loadProgress)
			{
				case 0:
					if(powerUpsImage == null){powerUpsImage = Image.createImage("/PowerUps.png");}
					break;

				case 1:
					// The background follows level % 4: levels 1, 5, 9 use bg1, levels 2, 6, 10
					// bg2, levels 3, 7 bg3 and levels 4, 8 bg4, the same choice drawPanels makes.
					switch(level % 4)
					{
						case 0:
							if(bg4Image == null)
							{bg4Image = Image.createImage("/bg4.png");}
							break;

						case 1:
							if(bg1Image == null)
							{bg1Image = Image.createImage("/bg1.png");}
							break;

						case 2:
							if(bg2Image == null)
							{bg2Image = Image.createImage("/bg2.png");}
							break;

						case 3:
							if(bg3Image == null){bg3Image = Image.createImage("/bg3.png");}
							break;
					}
					break;

				case 3:
					++loadCounter;
					break;

				case 4:
					++loadCounter;
					break;

				case 5:
					if(elementsImage == null)
					{elementsImage = Image.createImage("/elements.png");}
					break;

			}
			++loadProgress;
			flag = true;
		}
		catch(Exception ex)
		{handleError("Error IN loadGameImages() : " + ex.toString(), false);}
		return flag;
	}

	/**
	 * Drops every game-only image; menu and font images are untouched. It runs before menu or
	 * result images are loaded.
	 */
	public boolean unloadImages()
	{
		boolean flag = false;
		try
		{
			if(powerUpsImage != null)
			{powerUpsImage = null;}
			if(elementsImage != null)
			{elementsImage = null;}
			if(bg1Image != null)
			{bg1Image = null;}
			if(bg2Image != null)
			{bg2Image = null;}
			if(bg3Image != null)
			{bg3Image = null;}
			if(bg4Image != null)
			{bg4Image = null;}
			System.gc();
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in unloadImages" + exception.toString(), false);
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Loads s only when no image is held, stamping stateStart just before, so each logo or splash
	 * is timed from its first frame.
	 */
	public boolean loadLogo(String s)
	{
		boolean flag = false;
		try
		{
			if(logoImage == null)
			{
				stateStart = System.currentTimeMillis();
				logoImage = Image.createImage(s);
			}
			flag = true;
		}
		catch(Exception exception)
		{
			// stateStart is already set, so a missing image still lets the screen time out, and
			// the 1×1 image keeps drawImage working.
			logoImage = Image.createImage(1, 1);
			handleError("Error in paintLogoSplash : " + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * The paused menu shows the whole normal strip from y 6, including its top Continue row; the
	 * main menu clips off the first 13 source rows and starts at y 19. In both layouts a source
	 * row lands 6 pixels lower on screen, so the 87×14 highlight band copied for menuSelection
	 * lines up with its row either way.
	 */
	private void drawMainMenu(Graphics g)
	{
		try
		{
			int i = 20;
			int j = 0;
			g.setColor(0xffffff);
			if (pausedMenu)
			{
				g.drawImage(menuNormalImage, 21, 6, Graphics.TOP + Graphics.LEFT);
				i -= 10;
			}
			else
			{
				drawClipped(g, 21, 19, menuNormalImage, 0, 13, 87, 102);
				i -= 10;
			}
			for(int k = 0; k < 8; k++)
			{
				switch(menuSelection)
				{
					case 0:
						drawClipped(g, 21, 6, menuOverImage, 0, 0, 87, 14);
						break;

					case 1:
						drawClipped(g, 21, 20, menuOverImage, 0, 14, 87, 14);
						break;

					case 2:
						drawClipped(g, 21, 35, menuOverImage, 0, 29, 87, 14);
						break;

					case 3:
						drawClipped(g, 21, 50, menuOverImage, 0, 44, 87, 14);
						break;

					case 4:
						drawClipped(g, 21, 65, menuOverImage, 0, 59, 87, 14);
						break;

					case 5:
						drawClipped(g, 21, 79, menuOverImage, 0, 73, 87, 14);
						break;

					case 6:
						drawClipped(g, 21, 95, menuOverImage, 0, 89, 87, 14);
						break;

					case 7:
						drawClipped(g, 21, 110, menuOverImage, 0, 104, 87, 14);
						break;
				}
			}
			g.setColor(184, 76, 104);
			// SELECT sits bottom-left, matching the -6 key handled by handleMainMenuKey.
			drawSmallText(g, "SELECT".toCharArray(), 2, screenHeight - 11);
		}
		catch(Exception e)
		{handleError("Err in DrawMain menu : " + e, false);}
	}

	/**
	 * Centres small-font text at 7 pixels per character: "HELP" is 28 pixels wide, so it starts at
	 * screenWidth/2 - 14. Exceptions are swallowed and give false.
	 */
	public static boolean drawCenteredText(char chars[], int i, Graphics grf)
	{
		boolean flag = false;
		try
		{flag = drawSmallText(grf, chars, screenWidth / 2 - ((7 * chars.length) / 2), i);}
		catch(Exception exception){}
		return flag;
	}

	/**
	 * The ">>" marker and status label follow the current setting; On counts as selected only when
	 * sound is both enabled and available, so after a failed player creation the screen reads OFF.
	 */
	public boolean drawSoundSettings(Graphics grf)
	{
		boolean flag = false;
		try
		{
			int i = 60;
			int j = 40;
			int k = 17;
			flag = drawCenteredText("SOUND SETTINGS".toCharArray(), 15, grf);
			if(soundEnabled && soundAvailable)
			{
				grf.setColor(255, 0, 0);
				drawText(grf, ">>".toCharArray(), i - 20, j - 2);
				grf.setColor(255, 255, 0);
				drawText(grf, "Off".toCharArray(), i, j + k);
				grf.setFont(Font.getFont(0, 1, 8));
				drawText(grf, "On".toCharArray(), i, j);
				grf.setColor(255, 0, 0);
				drawSmallText(grf, "Sound ON ".toCharArray(), i - 30, (j + k) + 20);
			}
			else
			{
				grf.setColor(255, 255, 0);
				drawText(grf, "On".toCharArray(), i, j);
				grf.setColor(255, 0, 0);
				drawText(grf, ">>".toCharArray(), i - 20, (j + k) - 2);
				grf.setColor(255, 255, 0);
				grf.setFont(Font.getFont(0, 1, 8));
				drawText(grf, "Off".toCharArray(), i, j + k);
				grf.setColor(255, 0, 0);
				drawSmallText(grf, "Sound OFF".toCharArray(), i - 30, (j + k) + 20);
			}
			flag = true;
		}
		catch(Exception ex)
		{handleError("Exception in menuOptions" + ex.toString(), false);}
		return flag;
	}

	/**
	 * Rebuilds the wrapped text on every paint, centres each line by its game-font width, then
	 * draws the web address under the last line.
	 */
	public boolean drawAboutScreen(Graphics g)
	{
		boolean flag = false;
		try
		{
			drawCenteredText("ABOUT US".toCharArray(), 15, g);
			int i = 7;
			int j = 30;
			int k = 12;
			g.setColor(255, 255, 0);
			if(textLines != null)
			{textLines = null;}
			System.gc();
			Runtime.getRuntime().gc();
			textLines = splitText("Owlbeam Labs *is a company *dedicated to *making fun games. *For more details *log on to ", 0, 0);
			// Entries past the last filled line are null and skipped.
			for(int line = 0; line < textLines.length; line++)
			{
				if(textLines[line] == null)
				{continue;}
				// Game-font glyphs advance 6 pixels (5 wide plus a 1-pixel gap), so (w - 5n)/2 -
				// n/2 equals (w - 6n)/2: a 10-character line on a 128-pixel screen gives 34, and 5
				// more is added when drawing.
				int l = (screenWidth - (5 * textLines[line].length())) / 2 - textLines[line].length() / 2;
				drawText(g, textLines[line].toCharArray(), l + 5, j);
				j += k;
			}
			drawCenteredString("www.owlbeamlabs.example.", j, g);
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception in aboutScreen" + exception.toString(), false);}
		return flag;
	}

	/**
	 * Page 1 lists the keypad controls and a blinking extra-life icon; page 2 shows the five
	 * weapons with their shot counts. Icons alternate between two sprite frames every 5 frames of
	 * helpFrame, and a navigator marker hints at the other page.
	 */
	public boolean drawHelpScreen(Graphics g)
	{
		boolean flag = false;
		try
		{
			int i = 13;
			flag = drawCenteredText("HELP".toCharArray(), 5, g);
			switch(helpPage)
			{
				case 1:
				{
					int j = 20;
					int l = 23;
					int lineGap = 12;
					g.setColor(255, 255, 0);
					if(textLines != null){textLines = null;}
					System.gc();
					Runtime.getRuntime().gc();
					textLines = splitText("2 - Move Up *8 - Move Down *4 - Move Left *6 - Move Right *5 - Fire ", 0, 0);
					for(int line = 0; line < textLines.length; line++)
					{
						if(textLines[line] == null)
						{continue;}
						drawText(g, textLines[line].toCharArray(), j, l);
						l += lineGap;
					}
					int blinkPeriod = 10;
					helpFrame++;
					// Frames 0–4 of each 10 show one sprite frame and 5–9 the other; the counter
					// wraps after 50, a multiple of 10, so the rhythm is unbroken.
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, j, l + 1, powerUpsImage, 40, 0, 9, 8);}
					else
					{drawClipped(g, j + 3, l + 1, powerUpsImage, 50, 0, 3, 7);}
					drawText(g, "Extra life".toCharArray(), j + 15, l + 3);
					if(helpFrame > 50)
					{helpFrame = 0;}
					drawClipped(g, (screenWidth / 2) - 5, screenHeight - 10, navigatorImage, 0, 7, 11, 6);
					break;
				}

				case 2:
				{
					helpFrame++;
					int left = 5;
					int k = 15;
					int rowGap = 9;
					int blinkPeriod = 10;
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, left, k + 8, powerUpsImage, 0, 0, 9, 9);}
					else
					{drawClipped(g, left, k + 8, powerUpsImage, 10, 0, 9, 9);}
					drawText(g, "Knife Fire:You".toCharArray(), left + 15, k + 6);
					drawText(g, "can Fire 3 times".toCharArray(), left + 15, k + 15);
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, left, k + 28, powerUpsImage, 20, 0, 9, 9);}
					else
					{drawClipped(g, left, k + 28, powerUpsImage, 30, 0, 9, 9);}
					drawText(g, "Axe Fire:You can".toCharArray(), left + 15, k + 26);
					drawText(g, "Fire 2 times".toCharArray(), left + 15, k + 35);
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, left, k + 48, powerUpsImage, 0, 9, 10, 10);}
					else
					{drawClipped(g, left, k + 48, powerUpsImage, 11, 9, 10, 10);}
					drawText(g, "Gun Fire:You can".toCharArray(), left + 15, k + 45);
					drawText(g, "Fire 5 times".toCharArray(), left + 15, k + 54);
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, left, k + 67, powerUpsImage, 22, 9, 10, 10);}
					else
					{drawClipped(g, left, k + 67, powerUpsImage, 33, 9, 10, 10);}
					drawText(g, "Hand grenade:You".toCharArray(), left + 15, k + 63);
					drawText(g, "can Fire 2 times".toCharArray(), left + 15, k + 72);
					if(helpFrame % blinkPeriod < 5)
					{drawClipped(g, left, k + 86, powerUpsImage, 44, 9, 10, 10);}
					else
					{drawClipped(g, left, k + 86, powerUpsImage, 55, 9, 10, 10);}
					drawText(g, "Rocket launcher:".toCharArray(), left + 15, k + 82);
					drawText(g, "can Fire 1 time".toCharArray(), left + 15, k + 91);
					drawClipped(g, (screenWidth / 2) - 5, screenHeight - 7, navigatorImage, 0, 0, 11, 6);
					break;
				}
			}
			if(helpFrame > 50)
			{helpFrame = 0;}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in helpScreens" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Centres game-font text; with 6 pixels per character the expression equals (screenWidth -
	 * 6n)/2, so 22 characters on a 176-pixel screen start at x 22.
	 */
	public static boolean drawCenteredString(String s, int i, Graphics grf)
	{
		boolean flag = false;
		try
		{
			int j = (screenWidth - (5 * s.length())) / 2 - s.length() / 2;
			drawText(grf, s.toCharArray(), j, i);
			flag = true;
		}
		catch(Exception ex)
		{System.out.println("bug in setCenteralignment" + ex.toString());}
		return flag;
	}

	/**
	 * Logs the message; when flag is true it drops the thread reference and asks the owner to
	 * exit. Non-fatal calls only log, so the caller carries on with whatever state it had.
	 */
	public void handleError(String s, boolean flag)
	{
		System.out.println(s);
		if(flag)
		{
			thread = null;
			owner.exitApp();
		}
	}

	/**
	 * Draws the current play-related screen into bufferImage and copies it to the screen; in state
	 * 4 it also runs one frame of game logic. The other states do not clear the buffer first, so
	 * screens that cover only part of it, such as the message and death screens, keep the last
	 * play frame behind them.
	 */
	public boolean drawGame(Graphics grf)
	{
		boolean flag;
		flag = false;
		try
		{
			if(bufferImage == null)
			{
				bufferImage = Image.createImage(screenWidth, screenHeight);
				bufferGraphics = bufferImage.getGraphics();
			}
			switch(screenState)
			{
				case 4:
					// Frame order: spawn, tile collisions, board, hero movement, power-up,
					// enemies, contact checks, hero status, drawing. checkCollisions must run
					// before updateHeroMove because the blocked flags it sets are consumed and
					// cleared by that move.
					bufferGraphics.setColor(91, 174, 255);
					bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
					if(!dying){createEnemy();}
					if(!dying){createPowerUps();}
					checkCollisions();
					drawPanels(bufferGraphics);
					// These are all the codes handleGameKey and the collision code assign, so any
					// settled input is applied.
					if(heroInput == 6 || heroInput == 8 || heroInput == 4 || heroInput == 2 || heroInput == 0 || heroInput == 5 || heroInput == 9)
					{updateHeroMove();}
					if(powerUpActive)
					{
						drawPowerUp(bufferGraphics, powerX, powerY, powerUpType);
						// The power-up vanishes once its age exceeds powerDuration, for example at
						// 26 whole seconds on level 1, where the duration is 25.
						if(elapsedSinceStart() > powerDuration)
						{powerUpActive = false;}
					}
					byte roll;
					for(int i = 0; i < sprites.size(); i++)
					{
						enemy = (Enemy)sprites.elementAt(i);
						// roll is 0 to 21; values 0 and 20 set direction 1 and values 1 and 21 set
						// direction 0, so each frame an active enemy has a 4 in 22 chance of
						// having its turn preference set.
						roll = (byte)randomInt(0, 21);
						if(!enemy.inactive)
						{
							if(roll % 20 == 0)
							{enemy.direction = 1;}
							else
							if(roll % 20 == 1)
							{enemy.direction = 0;}
							enemy.draw2(bufferGraphics);
						}
					}
					for(int j = 0; j < sprites.size(); j++)
					{
						enemy = (Enemy)sprites.elementAt(j);
						roll = (byte)randomInt(0, 21);
						if(!enemy.inactive)
						{enemy.draw2(bufferGraphics);}
					}
					// Inactive enemies are dropped from the list here, which lets createEnemy
					// refill up to maxEnemies.
					for(int k = 0; k < sprites.size(); k++)
					{
						enemy = (Enemy)sprites.elementAt(k);
						if(enemy.inactive)
						{sprites.removeElement(enemy);}
					}
					// While dying, enemy contacts are not checked.
					if(!dying)
					{checkSpriteCollision(bufferGraphics);}
					updateHero();
					hero.draw(bufferGraphics);
					if(!bullet.inactive)
					{bullet.draw(bufferGraphics);}
					// The message screen takes over from the next frame; the rest of this frame
					// still runs.
					if(showMessage) {screenState = 15;}
					// The level ends once no dot cell (value 0) remains; the attempt's bonus
					// points join the score and the level complete screen follows.
					if(allCellsFilled())
					{
						score += bonusPoints;
						playSound(4);
						screenState = 11;
					}
					if(!showMessage)
					{drawStatusBar(bufferGraphics);}
					break;

				case 10:
					// The intro draws on the menu background, which may have been unloaded.
					if(menuBgImage == null)
					{loadMenuImages();}
					flag = drawLevelScreen(bufferGraphics, level, (byte)2);
					if(!flag) {handleError("Exception in levelScreens", false);}
					break;

				case 11:
					if(levelCompleteImage == null)
					{
						// Game images are dropped before the level complete image loads.
						unloadImages();
						levelCompleteImage = Image.createImage("/LevelComplete.png");
					}
					flag = drawLevelScreen(bufferGraphics, level,(byte)1);
					if(!flag) {handleError("Exception in levelScreens", false);}
					// SAVE is drawn only until one save has been made on this screen.
					if(saveAvailable)
					{drawSmallText(bufferGraphics, "SAVE".toCharArray(), 2, screenHeight - 11);}
					break;

				case 12:
					if(gameOverImage == null)
					{
						unloadImages();
						if(gameOverImage == null)
						{gameOverImage = Image.createImage("/Gameover.png");}
					}
					flag = drawLevelScreen(bufferGraphics, 1,(byte)3);
					if(!flag) {handleError("Exception in levelScreens", false);}
					break;

				// Death screen: draws a 49×40 frame from Enemy.images[2], source (49, 0), around
				// the hero, raised further when the hero is in the lower half, then redraws the
				// bottom strip of the level background and a CONTINUE label for -7.
				case 14:
					if(hero.y < screenHeight / 2)
					{
						switch(heroFrame)
						{
							case 1:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 2:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 3:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 4:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 5:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 6:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 7:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 8:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 9:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							default:
								clipImage(hero.x - 20, hero.y - 6, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;
						}
					}
					else
					{
						switch(heroFrame)
						{
							case 1:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 2:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;

							case 3:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 4:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 5:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 6:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 7:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 8:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							case 9:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);

								break;

							default:
								clipImage(hero.x - 20, hero.y - 25, 49, 40, 49, 0, Enemy.images[2], bufferGraphics);
								break;
						}
					}
					heroFrame++;
					if(heroFrame > 10) {heroFrame = 10;}
					switch(level % 4)
					{
						case 1:
							drawClipped(bufferGraphics, 0, screenHeight - 18, bg1Image, 0, screenHeight - 18, screenWidth, 18);
							break;

						case 2:
							drawClipped(bufferGraphics, 0, screenHeight - 18, bg2Image, 0, screenHeight - 18, screenWidth, 18);
							break;

						case 3:
							drawClipped(bufferGraphics, 0, screenHeight - 18, bg3Image, 0, screenHeight - 18, screenWidth, 18);
							break;

						case 0:
							drawClipped(bufferGraphics, 0, screenHeight - 18, bg4Image, 0, screenHeight - 18, screenWidth, 18);
							break;
					}
					bufferGraphics.setColor(0, 0, 0);
					bufferGraphics.fillRect(screenWidth - 60, screenHeight - 14, 60, 14);
					drawSmallText(bufferGraphics, "CONTINUE".toCharArray(), screenWidth - 58, screenHeight - 11);
					flag = true;
					break;

				case 15:
					showMessageScreen(bufferGraphics);
					break;
			}
			grf.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in paintGame" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * True when no cell holds 0; walls, eaten cells and the other values do not count, so an empty
	 * grid also passes. A missing grid raises an exception that is logged and gives false.
	 */
	public boolean allCellsFilled()
	{
		boolean flag = true;
		try
		{
			for(int i = 0; i < levelGrid.length; i++)
			{
				for(int j = 0; j < levelGrid[i].length; j++)
				{
					if(levelGrid[i][j] == 0)
					{
						flag = false;
						break;
					}
				}
				if(!flag) {return flag;}
			}
		}
		catch(Exception ex)
		{
			flag = false;
			handleError("Exception in paintGame" + ex.toString(), false);
		}
		return flag;
	}

	/**
	 * Walks every cell, converting indices to pixels as (gridOriginX + col*10, row*10), so column
	 * 3 row 2 sits at (gridOriginX + 30, 20). Dots, powered cells and start cells can be eaten by
	 * the hero; wall cells (1, 2) turn enemies, block the hero and, for value 1, stop the bullet.
	 */
	public boolean checkCollisions()
	{
		boolean flag = false;
		int i = 0;
		int j = 0;
		try
		{
			for(int k = 0; k < levelGrid.length; k++)
			{
				for(int n = 0; n < levelGrid[k].length; n++)
				{
					i = gridOriginX + k * 10;
					j = n * 10;
					switch(levelGrid[k][n])
					{
						case 0:
						case 3:
						case 7:
							flag = checkHeroCollision(i, j, k, n, levelGrid[k][n]);
							break;

						case 1:
						case 2:
							for(int idx = 0; idx < sprites.size(); idx++)
							{
								enemy = (Enemy)sprites.elementAt(idx);
								// Enemies that are inactive or at state 7 or above skip wall
								// turning.
								if(enemy.inactive || enemy.state >= 7)
								{continue;}
								flag = checkEnemyTileCollision(i, j, k, n, levelGrid[k][n], enemy);
							}

							flag = checkHeroCollision(i, j, k, n, levelGrid[k][n]);
							if(!bullet.inactive)
							{flag = checkBulletCollision(i, j, k, n, levelGrid[k][n]);}
							break;

						case 4:
							flag = true;
							break;
					}
				}
			}
		}
		catch(Exception exception)
		{
			handleError("Error in checkCollission:" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Tests the hero against one cell at pixel (i, j), grid index (k, l), checking only the edge
	 * that leads in hero.direction: 0 right, 1 left, 2 down, 3 up, as set by handleGameKey. A wall
	 * stops input, sets the matching blocked flag and keeps a powered hero powered (state 10);
	 * otherwise the state becomes 7. Eating uses a narrower box, so with x 50 and width 10 a wall
	 * to the right is met at x 58 but a dot at x 56.
	 */
	public boolean checkHeroCollision(int i, int j, int k, int l, byte tile)
	{
		boolean flag = false;
		int heroX = hero.x;
		// The box is trimmed 2 pixels at top and bottom and 2 on the right.
		int heroY = hero.y + 2;
		int heroW = hero.width - 2;
		int heroH = hero.height - 4;
		int dir = hero.direction;
		try
		{

			switch(dir)
			{
				case 0:
					switch(tile)
					{
						case 1:
						case 2:
							// The leading edge must lie inside the cell's 10-pixel span and the
							// hero's top or bottom inside its row.
							if((heroX + heroW >= i && heroX + heroW <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								heroInput = 0;
								if(hero.state != 9 && hero.state != 10)
								{hero.state = 7;}
								else
								{hero.state = 10;}
								blockedRight = true;
							}
							break;
						case 0:
						case 7:
						{
							int frontX = hero.x + 2;
							int frontW = hero.width - 6;
							if((frontX + frontW >= i && frontX + frontW <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								// Dots give 100 points; start cells are cleared without points.
								if(tile == 0)
								{bonusPoints += 100;}
								levelGrid[k][l] = 4;
							}
							break;
						}

						case 3:
						{
							int frontX = hero.x + 2;
							int frontW = hero.width - 6;
							if((frontX + frontW >= i && frontX + frontW <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								// A powered cell starts state 9, restarts the timer that
								// updateHero measures, and gives 500 points.
								stateStart = System.currentTimeMillis();
								hero.state = 9;
								bonusPoints += 500;
								levelGrid[k][l] = 4;
							}
							break;
						}
					}
					break;

				case 1:
					switch(tile)
					{
						case 1:
						case 2:
							if((heroX >= i && heroX <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								if(hero.state != 9 && hero.state != 10)
								{hero.state = 7;}
								else
								{hero.state = 10;}
								heroInput = 0;
								blockedLeft = true;
							}
							break;
						case 0:
						case 7:
						{
							// Moving left, the eating edge is 4 pixels inside the hero's left
							// side.
							int frontX = hero.x + 4;
							int frontW = hero.width - 6;
							if((frontX >= i && frontX <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								if(tile == 0)
								{bonusPoints += 100;}
								levelGrid[k][l] = 4;
							}
							break;
						}
						case 3:
						{
							int frontX = hero.x + 4;
							int frontW = hero.width - 6;
							if((frontX >= i && frontX <= i + 10 && (heroY >= j && heroY < j + 10 || heroY + heroH > j && heroY + heroH <= j + 10)))
							{
								stateStart = System.currentTimeMillis();
								hero.state = 9;
								bonusPoints += 500;
								levelGrid[k][l] = 4;
							}
							break;
						}
					}
					break;

				case 2:
					switch(tile)
					{
						case 1:
						case 2:
							if((heroY + heroH >= j && heroY + heroH <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								heroInput = 0;
								if(hero.state != 9 && hero.state != 10)
								{hero.state = 7;}
								else
								{hero.state = 10;}
								blockedDown = true;
							}
							break;
						case 0:
						case 7:
						{
							int frontY = hero.y + 2;
							int frontH = hero.height - 6;
							if((frontY + frontH >= j && frontY + frontH <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								if(tile == 0)
								{bonusPoints += 100;}
								levelGrid[k][l] = 4;
							}
							break;
						}
						case 3:
						{
							int frontY = hero.y + 2;
							int frontH = hero.height - 6;
							if((frontY + frontH >= j && frontY + frontH <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								stateStart = System.currentTimeMillis();
								hero.state = 9;
								bonusPoints += 500;
								levelGrid[k][l] = 4;
							}
							break;
						}
					}
					break;

				case 3:
					switch(tile)
					{
						case 1:
						case 2:
							if((heroY >= j && heroY <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								heroInput = 0;
								if(hero.state != 9 && hero.state != 10)
								{hero.state = 7;}
								else
								{hero.state = 10;}
								blockedUp = true;
							}
							break;
						case 0:
						case 7:
						{
							int frontY = hero.y + 2;
							int frontH = hero.height - 6;
							if((frontY >= j && frontY <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								if(tile == 0)
								{bonusPoints += 100;}
								levelGrid[k][l] = 4;
							}
							break;
						}
						case 3:
						{
							int frontY = hero.y + 2;
							int frontH = hero.height - 6;
							if((frontY >= j && frontY <= j + 10 && (heroX >= i && heroX < i + 10 || heroX + heroW > i && heroX + heroW <= i + 10)))
							{
								stateStart = System.currentTimeMillis();
								hero.state = 9;
								bonusPoints += 500;
								levelGrid[k][l] = 4;
							}
							break;
						}
					}
					break;
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Error in checkHeroCollission :" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Same leading-edge scheme for the bullet, with the box stretched 4 pixels forward when it
	 * moves right or down. Only value 1 walls stop it, by setting animating; value 2 walls let it
	 * pass.
	 */
	public boolean checkBulletCollision(int i, int j, int k, int l, byte tile)
	{
		boolean flag = false;
		int bulletX = bullet.x;
		int bulletY = bullet.y;
		int bulletW = bullet.width;
		int bulletH = bullet.height;
		int dir = bullet.direction;
		try
		{
			switch(dir)
			{
				case 0:
					bulletX = bullet.x;
					bulletY++;
					bulletW += 4;
					bulletH = bullet.height;
					if((bulletX + bulletW >= i && bulletX + bulletW < i + 10 || bulletX + bulletW > i && bulletX + bulletW <= i + 10) && (bulletY >= j && bulletY < j + 10 || bulletY + bulletH > j && bulletY + bulletH <= j + 10))
					{
						switch(tile)
						{
							case 1:
								bullet.animating = true;
								break;
						}
					}
					break;

				case 1:
					bulletX = bullet.x;
					bulletY++;
					bulletW = bullet.width;
					bulletH = bullet.height;
					if((bulletX >= i && bulletX < i + 10 || bulletX > i && bulletX <= i + 10) && (bulletY >= j && bulletY < j + 10 || bulletY + bulletH > j && bulletY + bulletH <= j + 10))
					{
						switch(tile)
						{
							case 1:
								bullet.animating = true;
								break;
						}
					}
					break;

				case 2:
					bulletX = bullet.x - 1;
					bulletY = bullet.y;
					bulletW = bullet.width;
					bulletH = bullet.height + 4;
					if((bulletY + bulletH >= j && bulletY + bulletH < j + 10 || bulletY + bulletH > j && bulletY + bulletH <= j + 10) && (bulletX >= i && bulletX < i + 10 || bulletX + bulletW > i && bulletX + bulletW <= i + 10))
					{
						switch(tile)
						{
							case 1:
								bullet.animating = true;
								break;
						}

					}
					break;

				case 3:
					bulletX = bullet.x - 1;
					bulletY = bullet.y;
					bulletW = bullet.width;
					bulletH = bullet.height;
					if((bulletY >= j && bulletY < j + 10 || bulletY > j && bulletY <= j + 10) && (bulletX >= i && bulletX < i + 10 || bulletX + bulletW > i && bulletX + bulletW <= i + 10))
					{
						switch(tile)
						{
							case 1:
								bullet.animating = true;
								break;
						}
					}
					break;
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Error in checkBulletCollission :" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Draws the level background (same level % 4 choice as loading), then overlays cells: value 3
	 * blinks between two 5×5 sprites, and values 4 and 8 get an 8×8 grey square inside their
	 * 10-pixel cell. A failure ends the application.
	 */
	public boolean drawPanels(Graphics grf)
	{
		boolean flag = false;
		int i = 0;
		int k = 0;
		try
		{
			switch(level % 4)
			{
				case 0:
					grf.drawImage(bg4Image, i, k, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:
					grf.drawImage(bg1Image, i, k, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:
					grf.drawImage(bg2Image, i, k, Graphics.TOP | Graphics.LEFT);
					break;

				case 3:
					grf.drawImage(bg3Image, i, k, Graphics.TOP | Graphics.LEFT);
					break;
			}
			grf.setColor(148, 147, 147);
			panelFrame++;
			for(int l = 0; l < levelGrid.length; l++)
			{
				for(int row = 0; row < levelGrid[l].length; row++)
				{
					int cellX = gridOriginX + l * 10;
					int cellY = row * 10;
					switch(levelGrid[l][row])
					{
						case 3:
							// Frames 6–9 of each 10 show one sprite and frames 0–5 the other.
							if(panelFrame % 10 > 5)
							{drawClipped(grf, cellX + 2, cellY + 2, elementsImage, 14, 22, 5, 5);}
							else
							{drawClipped(grf, cellX + 2, cellY + 2, elementsImage, 20, 22, 5, 5);}
							break;

						case 4:
						case 8:
							grf.setColor(148, 147, 147);
							grf.fillRect(cellX + 1, cellY + 1, 8, 8);
							break;
					}
				}
			}
			if(panelFrame > 50)
			{panelFrame = 0;}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Error in drawPanels :  " + exception.toString(), true);}
		return flag;
	}

	/**
	 * Turns an enemy whose leading edge, chosen by facing (0 left, 1 right, 2 down, 3 up), meets a
	 * wall cell. direction picks the turn: 0 turns clockwise (left to up, up to right, right to
	 * down, down to left) and 1 counter-clockwise; a new random preference is then drawn, and move
	 * is given a one-pixel step in the new heading.
	 */
	public boolean checkEnemyTileCollision(int i, int j, int k, int l, byte tile, Enemy targetEnemy)
	{
		boolean flag = false;
		int step = 1;
		int ex = targetEnemy.x;
		int ey = targetEnemy.y;
		int ew = targetEnemy.width;
		int eh = targetEnemy.height;
		int facing = targetEnemy.facing;
		byte turn = targetEnemy.direction;
		try
		{
			switch(turn)
			{
				case 0:
					switch(facing)
					{
						case 0:
							if((ex >= i && ex <= i + 10 && (ey >= j && ey < j + 10 || ey + eh > j && ey + eh <= j + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.facing = 3;
										targetEnemy.move(0, -step);
										break;
								}
							}
							break;

						case 1:
							if((ex + ew >= i && ex + ew <= i + 10 && (ey >= j && ey < j + 10 || ey + eh > j && ey + eh <= j + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.facing = 2;
										targetEnemy.move(0, step);
										break;
								}
							}
							break;

						case 2:
							if((ey + eh >= j && ey + eh <= j + 10 && (ex >= i && ex < i + 10 || ex + ew > i && ex + ew <= i + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.facing = 0;
										targetEnemy.move(-step, 0);
										break;
								}
							}
							break;

						case 3:
							if((ey >= j && ey <= j + 10 && (ex >= i && ex < i + 10 || ex + ew > i && ex + ew <= i + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.facing = 1;
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.move(step, 0);
										break;
								}
							}
							break;
					}
					break;

				case 1:
					switch(facing)
					{
						case 0:
							if((ex >= i && ex <= i + 10 && (ey >= j && ey < j + 10 || ey + eh > j && ey + eh <= j + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.facing = 2;
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.move(0, step);
										break;
								}
							}
							break;

						case 1:
							if((ex + ew >= i && ex + ew <= i + 10 && (ey >= j && ey < j + 10 || ey + eh > j && ey + eh <= j + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.facing = 3;
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.move(0, -step);
										break;
								}
							}
							break;

						case 2:
							if((ey + eh >= j && ey + eh <= j + 10 && (ex >= i && ex < i + 10 || ex + ew > i && ex + ew <= i + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.facing = 1;
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.move(step, 0);
										break;
								}
							}
							break;

						case 3:
							if((ey >= j && ey <= j + 10 && (ex >= i && ex < i + 10 || ex + ew > i && ex + ew <= i + 10)))
							{
								switch(tile)
								{
									case 1:
									case 2:
										targetEnemy.facing = 0;
										targetEnemy.direction = (byte)randomInt(0, 1);
										targetEnemy.move(-step, 0);
										break;
								}
							}
							break;
					}
					break;
			}

			flag = true;
		}
		catch(Exception exception)
		{handleError("Error in checkTilecollission :  " + exception.toString(), false);}
		return flag;
	}

	/**
	 * Resets game-wide state for a fresh game: level 1, three lives, cleared pickup flags and
	 * score, the start prompt queued, and any old name box dropped. The grid is built later, when
	 * resetLevel runs on leaving the intro. Always returns 1.
	 */
	public int setNewGame()
	{
		int cell[] = new int[2];
		try
		{
			level = 1;
			lives = 3;
			health = 1;
			introPage = 1;
			blockedUp = false;
			blockedLeft = false;
			blockedRight = false;
			blockedDown = false;
			knifeCollected = false;
			axeCollected = false;
			gunCollected = false;
			grenadeCollected = false;
			rocketCollected = false;
			extraLifeCollected = false;
			menuOpen = true;
			messageType = 7;
			showMessage = true;
			bullet.inactive = true;
			textY = 15;
			score = 0;
			bonusCombo = 0;
			spareFlag2 = false;
			spareFlag3 = false;
			spareFlag4 = false;
			if(nameBox != null)
			{
				nameBox = null;
				command = null;
			}
			System.gc();
		}
		catch(Exception exception)
		{
			handleError("Error in setNewgame :  " + exception.toString(), false);
			exception.printStackTrace();
		}
		return 1;
	}

	/**
	 * Sets per-level difficulty: enemy cap, target, the weapon map copied into collectibles,
	 * powered seconds and power-up seconds. Levels past 12 repeat by level % 5 with the hardest
	 * numbers, so level 13 (13 % 5 = 3) uses map4 with 5 enemies, 3 powered seconds and 20-second
	 * power-ups. A failure ends the application.
	 */
	public int startLevel(int level)
	{
		try
		{
			switch(level)
			{
				case 1:
					initLevel((byte)3, 3500, (byte)1, Levels.map2, 15, 25);
					break;

				case 2:
					initLevel((byte)3, 4500, (byte)2, Levels.map3, 12, 25);
					break;

				case 3:
					initLevel((byte)4, 7500, (byte)3, Levels.map4, 10, 25);
					break;

				case 4:
					initLevel((byte)4, 11500, (byte)4, Levels.map5, 8, 25);
					break;

				case 5:
					initLevel((byte)4, 12500, (byte)5, Levels.map6, 6, 20);
					break;

				case 6:
					initLevel((byte)5, 13500, (byte)1, Levels.map2, 5, 20);
					break;

				case 7:
					initLevel((byte)5, 14500, (byte)2, Levels.map3, 5, 20);
					break;

				case 8:
					initLevel((byte)5, 15500, (byte)3, Levels.map4, 4, 20);
					break;

				case 9:
					initLevel((byte)5, 16500, (byte)4, Levels.map5, 4, 20);
					break;

				case 10:
					initLevel((byte)5, 17500, (byte)5, Levels.map6, 3, 20);
					break;

				case 11:
					initLevel((byte)5, 16500, (byte)1, Levels.map2, 4, 20);
					break;

				case 12:
					initLevel((byte)5, 17500, (byte)2, Levels.map3, 3, 20);
					break;

				default:
					switch(level % 5)
					{
						case 0:
							initLevel((byte)5, 17500, (byte)5, Levels.map6, 3, 20);
							break;

						case 1:
							initLevel((byte)5, 17500, (byte)1, Levels.map2, 3, 20);
							break;

						case 2:
							initLevel((byte)5, 17500, (byte)2, Levels.map3, 3, 20);
							break;

						case 3:
							initLevel((byte)5, 17500, (byte)3, Levels.map4, 3, 20);
							break;

						case 4:
							initLevel((byte)5, 17500, (byte)4, Levels.map5, 3, 20);
							break;
					}
					break;
			}
		}
		catch(Exception exception)
		{handleError("Error in NewGame : " + exception.toString(), true);}
		return 1;
	}

	/**
	 * Stores the level settings and rebuilds collectibles from the weapon map: each slot's owned
	 * flag is the first value of its map row, and its shots are that flag times the slot's count,
	 * 3, 2, 5, 2 and 1 for slots 0 to 4. Every owned slot sets the bullet's mode and shots, later
	 * slots overriding earlier ones, so a map owning knife and gun with flag 1 starts with the gun
	 * and 5 shots.
	 */
	public boolean initLevel(byte enemies, int target, byte weapon, byte weapons[][], int total, int duration)
	{
		boolean flag = false;
		try
		{
			maxEnemies = enemies;
			levelTarget = target;
			treasureTotal = total;
			powerDuration = duration;
			// Every row gets the length of row 0.
			collectibles = new byte[weapons.length][];
			for(int n = 0; n < weapons.length; n++)
			{collectibles[n] = new byte[weapons[0].length];}

			// column 0 marks the weapon as owned, column 1 holds its shots
			for(int n = 0; n < weapons.length; n++)
			{
				switch(n)
				{
					case 0:
						collectibles[n][0] = weapons[n][0];
						collectibles[n][1] = (byte)(weapons[n][0] * 3);
						break;

					case 1:
						collectibles[n][0] = weapons[n][0];
						collectibles[n][1] = (byte)(weapons[n][0] * 2);
						break;

					case 2:
						collectibles[n][0] = weapons[n][0];
						collectibles[n][1] = (byte)(weapons[n][0] * 5);
						break;

					case 3:
						collectibles[n][0] = weapons[n][0];
						collectibles[n][1] = (byte)(weapons[n][0] * 2);
						break;

					case 4:
						collectibles[n][0] = weapons[n][0];
						collectibles[n][1] = (byte)(weapons[n][0] * 1);
						break;
				}
				if(collectibles[n][0] != 0)
				{
					bullet.mode = (byte)n;
					bullet.spare = collectibles[n][1];
				}
			}

			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Error in initNewGame : " + exception.toString(), true);
		}
		return flag;
	}

	/**
	 * Rebuilds the grid for the current level and resets per-attempt state, so it runs both at
	 * level start and after each death, bringing back every eaten dot. Layout follows level % 4: 1
	 * map1, 2 map8, 3 map9, 0 map7. The hero starts in a random value-7 cell, 2 pixels right of
	 * and 2 above its corner: cell (4, 6) gives (gridOriginX + 42, 58). startLevel then reloads
	 * the weapons.
	 */
	public boolean resetLevel()
	{
		boolean flag = false;
		try
		{
			int cell[] = new int[2];
			// The old grid is released before the new one is allocated, so System.gc can reclaim
			// it first.
			levelGrid = (byte[][])null;
			System.gc();

			// the maps are stored row by row; the grid is kept column by column
			switch(level % 4)
			{
				case 0:
					// The map's row count becomes cellsPerColumn and its row length becomes
					// columnCount; a 10-row by 12-column map gives 12 columns of 10 cells.
					cellsPerColumn = Levels.map7.length;
					columnCount = Levels.map7[0].length;
					levelGrid = new byte[columnCount][];
					for(int col = 0; col < levelGrid.length; col++)
					{
						levelGrid[col] = new byte[cellsPerColumn];
					}

					for(int col = 0; col < columnCount; col++)
					{
						for(int row = 0; row < cellsPerColumn; row++)
						{levelGrid[col][row] = Levels.map7[row][col];}

					}

					break;

				case 1:
					cellsPerColumn = Levels.map1.length;
					columnCount = Levels.map1[0].length;
					levelGrid = new byte[columnCount][];
					for(int col = 0; col < levelGrid.length; col++)
					{levelGrid[col] = new byte[cellsPerColumn];}

					for(int col = 0; col < columnCount; col++)
					{
						for(int row = 0; row < cellsPerColumn; row++)
						{levelGrid[col][row] = Levels.map1[row][col];}

					}

					break;

				case 2:
					cellsPerColumn = Levels.map8.length;
					columnCount = Levels.map8[0].length;
					levelGrid = new byte[columnCount][];
					for(int col = 0; col < levelGrid.length; col++)
					{levelGrid[col] = new byte[cellsPerColumn];}

					for(int col = 0; col < columnCount; col++)
					{
						for(int row = 0; row < cellsPerColumn; row++)
						{levelGrid[col][row] = Levels.map8[row][col];}

					}

					break;

				case 3:
					cellsPerColumn = Levels.map9.length;
					columnCount = Levels.map9[0].length;
					levelGrid = new byte[columnCount][];
					for(int col = 0; col < levelGrid.length; col++)
					{levelGrid[col] = new byte[cellsPerColumn];}

					for(int col = 0; col < columnCount; col++)
					{
						for(int row = 0; row < cellsPerColumn; row++)
							levelGrid[col][row] = Levels.map9[row][col];
					}

					break;
			}
			// findFreeSpace keeps sampling interior cells until one holds 7, so each map needs a 7
			// away from its border.
			cell = findFreeSpace(7);
			int startX = (gridOriginX + cell[0] * 10) + 2;
			int startY = cell[1] * 10 - 2;
			hero.setPosition(startX, startY);
			bonusCombo = 0;
			health = 1;
			heroInput = 0;
			hero.state = 7;
			hero.direction = 0;
			dying = false;
			bullet.inactive = true;
			sprites.removeAllElements();
			spareInt6 = 30;
			menuOpen = true;
			messageType = 7;
			showMessage = true;
			levelCounter = 0;
			// Points from the lost attempt are dropped here without being added to score.
			bonusPoints = 0;
			spareInt5 = 0;
			powerUpType = 0;
			powerUpActive = false;
			pauseStart = 0L;
			pausedSecs = 0L;
			spareLong2 = 0L;
			spareLong3 = 0L;
			stateStart = 0L;
			levelPhase = 2;
			// startLevel reads the level number, so level must already hold the level being
			// started.
			startLevel(level);
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Error in ResetLevel : " + exception.toString(), true);
		}
		return flag;
	}

	/**
	 * Draws the powered-time bar, level, score, lives and current weapon. The bar is centred at 3
	 * pixels per second: with treasureTotal 15 it is 45 pixels, 15 of them red after 5 seconds.
	 * The weapon shown is the highest slot owned with shots left; when none qualifies, slot 0's
	 * icon and count are shown.
	 */
	public boolean drawStatusBar(Graphics grf)
	{
		boolean flag = false;
		try
		{
			int i = screenWidth / 2 - (treasureTotal * 3) / 2;
			if(hero.state == 9 || hero.state == 10)
			{
				grf.setColor(255, 255, 0);
				grf.fillRect(i, screenHeight - 11, treasureTotal * 3, 3);
				grf.setColor(255, 0, 0);
				grf.fillRect(i, screenHeight - 11, elapsedSecs * 3, 3);
			}
			drawText(grf, "Level:".toCharArray(), 80, 2);
			drawText(grf, String.valueOf(level).toCharArray(), 116, 2);
			String s = String.valueOf(score);
			drawText(grf, "Score:".toCharArray(), 2, 2);
			drawText(grf, s.toCharArray(), 38, 2);
			drawClipped(grf, 2, screenHeight - 13, elementsImage, 79, 0, 11, 12);
			drawClipped(grf, 14, screenHeight - 10, elementsImage, 62, 2, 8, 7);
			drawSmallText(grf, String.valueOf(lives).toCharArray(), 24, screenHeight - 11);
			int weapon = 0;
			for(int j = 0; j < collectibles.length; j++)
			{
				if(collectibles[j][0] > 0 && collectibles[j][1] != 0)
				{weapon = j;}
			}

			switch(weapon)
			{
				case 1:
					grf.setColor(255, 0, 0);
					grf.fillRect(screenWidth - 33, screenHeight - 13, 3, 10);
					drawClipped(grf, screenWidth - 25, screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawSmallText(grf, (("" + collectibles[weapon][1]).toCharArray()), screenWidth - 16, screenHeight - 12);
					break;

				case 2:
					drawClipped(grf, screenWidth - 33, screenHeight - 13, Bubble.images[2], 0, 1, 3, 9);
					drawClipped(grf, screenWidth - 25, screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawSmallText(grf, (("" + collectibles[weapon][1]).toCharArray()), screenWidth - 16, screenHeight - 12);
					break;

				case 3:
					drawClipped(grf, screenWidth - 33, screenHeight - 13, Bubble.images[2], 24, 2, 3, 8);
					drawClipped(grf, screenWidth - 25, screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawSmallText(grf, (("" + collectibles[weapon][1]).toCharArray()), screenWidth - 16, screenHeight - 12);
					break;

				case 4:
					drawClipped(grf, screenWidth - 33, screenHeight - 13, Bubble.images[2], 46, 0, 3, 10);
					drawClipped(grf, screenWidth - 25, screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawSmallText(grf, (("" + collectibles[weapon][1]).toCharArray()), screenWidth - 16, screenHeight - 12);
					break;

				default:
					drawClipped(grf, screenWidth - 33, screenHeight - 12, elementsImage, 0, 22, 6, 9);
					drawClipped(grf, screenWidth - 26, screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawSmallText(grf, (("" + collectibles[weapon][1]).toCharArray()), screenWidth - 16, screenHeight - 12);
					break;
			}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception in paintStatusBar" + exception.toString(), false);}
		return flag;
	}

	/**
	 * Ends the powered state once its whole seconds exceed treasureTotal (at 16 seconds for 15),
	 * starts the death sequence when health is gone, and after three dying frames moves to game
	 * over or the death screen. dying guards the block, so a life is taken only once per death.
	 */
	public boolean updateHero()
	{
		boolean flag = false;
		try
		{
			if(hero.state == 9 || hero.state == 10)
			{
				elapsedSecs = elapsedSeconds();
				if(elapsedSecs > treasureTotal)
				{
					hero.state = 0;
				}
			}
			if(health <= 0 && !dying)
			{
				levelPhase = 1;
				dying = true;
				endTimer = 0;
				heroFrame = 1;
				hero.state = 5;
				heroInput = 0;
				lives--;
			}
			if(dying)
			{
				// lives has already been decremented, so losing the last life reaches 0 here; at
				// game over the attempt's bonus points are added before the final score screen.
				if(lives <= 0)
				{
					endTimer++;
					if(endTimer > 2)
					{
						score += bonusPoints;
						playSound(1);
						screenState = 12;
					}
				}
				else
				{
					endTimer++;
					if(endTimer > 2)
					{
						screenState = 14;
					}
				}
			}
			flag = true;
		}
		catch(Exception ex)
		{handleError("Error hero handler : " + ex, true);}
		return flag;
	}

	/**
	 * Moves the hero 2 pixels per frame in the input direction unless a wall was found this frame;
	 * inputs 0, 5 and 9 pass a zero step. The blocked flags are always cleared so the next frame's
	 * collision pass starts fresh.
	 */
	public void updateHeroMove()
	{
		try
		{
			if(heroInput == 2 && !blockedUp)
			{hero.move(0, -2);}
			else
			if(heroInput == 8 && !blockedDown)
			{hero.move(0, 2);}
			else
			if(heroInput == 4 && !blockedLeft)
			{hero.move(-2, 0);}
			else
			if(heroInput == 6 && !blockedRight)
			{hero.move(2, 0);}
			else
			if(heroInput == 0 || heroInput == 5 || heroInput == 9)
			{hero.move(0, 0);}
			blockedUp = false;
			blockedRight = false;
			blockedLeft = false;
			blockedDown = false;
		}
		catch(Exception ex)
		{handleError("Err in setMoveVal : " + ex, true);}
	}

	/**
	 * Samples random interior cells (1 to count - 2 on each axis, so the border is never chosen)
	 * until one matches type: 8 needs an 8, 5 accepts a dot or eaten cell, 7 needs a 7, any other
	 * type needs a dot, and type 1 also marks that dot eaten. It returns [column, row] and keeps
	 * looping while no interior cell matches.
	 */
	public int[] findFreeSpace(int type)
	{
		int cell[] = new int[2];
		boolean flag = false;
		this.randomInt(0, 3);
		try
		{
			do
			{
				int col = randomInt(1, columnCount - 2);
				int row = randomInt(1, cellsPerColumn - 2);
				if(type == 8)
				{
					if(levelGrid[col][row] == 8)
					{
						cell[0] = col;
						cell[1] = row;
						flag = true;
					}
					if(flag){return cell;}
				}
				else
					if(type == 5)
					{
						if(levelGrid[col][row] == 0 || levelGrid[col][row] == 4)
						{
							cell[0] = col;
							cell[1] = row;
							flag = true;
						}
						if(flag){return cell;}
					}
					else
						if(type == 7)
						{
							if(levelGrid[col][row] == 7)
							{
								cell[0] = col;
								cell[1] = row;
								flag = true;
							}
							if(flag){return cell;}
						}
						else
						{
							if(levelGrid[col][row] == 0)
							{
								if(type == 1)
								{levelGrid[col][row] = 4;}
								cell[0] = col;
								cell[1] = row;
								flag = true;
							}
							if(flag){return cell;}
						}
			}
			while(true);
		}
		catch(Exception exception)
		{handleError("Exception in Enemy getfreespace" + exception.toString(), false);}
		return cell;
	}

	/**
	 * When fewer than maxEnemies are alive, roughly one frame in ten (k from 1 to 10, 10 of 101
	 * values) adds an enemy at a random value-8 cell during play, or at the screen centre
	 * otherwise. i picks the start heading left, right, down or up at speed 1, and j its turn
	 * preference.
	 */
	public boolean createEnemy()
	{
		boolean flag = false;
		try
		{
			int i = randomInt(0, 3);
			int j = randomInt(0, 1);
			if(sprites.size() < maxEnemies)
			{
				int k = randomInt(0, 100);
				int spawnX;
				int spawnY;
				if(screenState != 4)
				{
					spawnX = screenWidth / 2;
					spawnY = screenHeight / 2;
				}
				else
				{
					int cell[] = findFreeSpace(8);
					spawnX = gridOriginX + cell[0] * 10;
					spawnY = cell[1] * 10;
				}
				int speed;
				if(k >= 1 && k <= 10)
				{
					if(screenState == 4) { speed = 1; }
					else {speed = 1;}
					switch(i)
					{
						case 0:
							sprites.addElement(new Enemy(spawnX, spawnY, 10, 10, 0, false, screenWidth - 4, screenHeight - 18, 8, 0, -speed, 0, (byte)1, (byte)j, this));
							break;

						case 1:
							sprites.addElement(new Enemy(spawnX, spawnY, 10, 10, 1, false, screenWidth - 4, screenHeight - 18, 8, 0, speed, 0, (byte)1, (byte)j, this));
							break;

						case 2:
							sprites.addElement(new Enemy(spawnX, spawnY, 10, 10, 2, false, screenWidth - 4, screenHeight - 18, 8, 0, 0, speed, (byte)1, (byte)j, this));
							break;

						default:
							sprites.addElement(new Enemy(spawnX, spawnY, 10, 10, 3, false, screenWidth - 4, screenHeight - 18, 8, 0, 0, -speed, (byte)1, (byte)j, this));
							break;
					}
				}
			}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception in createEnemy" + exception.toString(), false);}
		return flag;
	}

	/**
	 * With no power-up on the board, about one frame in eleven (values 51 to 59, 9 of 101) places
	 * one on a dot or eaten cell. Its kind widens with level: level 1 allows 1–2, level 3 allows
	 * 1–4, level 5 all six; levels 6–10 repeat that ramp by level % 5 (6 gives 1–2, 10 all six)
	 * and level 11 onward allows all.
	 */
	public boolean createPowerUps()
	{
		boolean flag = false;
		try
		{
			int i = randomInt(0, 100);
			if(i > 50 && i < 60 && !powerUpActive)
			{
				if(level < 6)
				{
					switch(level % 6)
					{
						case 1:
							powerUpType = randomInt(1, 2);
							break;

						case 2:
							powerUpType = randomInt(1, 3);
							break;

						case 3:
							powerUpType = randomInt(1, 4);
							break;

						case 4:
							powerUpType = randomInt(1, 5);
							break;

						case 5:
							powerUpType = randomInt(1, 6);
							break;
					}
				}
				else
					if(level < 11)
					{
						switch(level % 5)
						{
							case 0:
								powerUpType = randomInt(1, 6);
								break;

							case 1:
								powerUpType = randomInt(1, 2);
								break;

							case 2:
								powerUpType = randomInt(1, 3);
								break;

							case 3:
								powerUpType = randomInt(1, 4);
								break;

							case 4:
								powerUpType = randomInt(1, 5);
								break;
						}
					}
					else
					{
						powerUpType = randomInt(1, 6);
					}
				powerUpActive = true;
				coinFrame = 0;
				int cell[] = findFreeSpace(5);
				powerStart = System.currentTimeMillis();
				powerX = gridOriginX + cell[0] * 10;
				powerY = cell[1] * 10;
			}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception in createPowerUps()" + exception.toString(), true);}
		return flag;
	}

	/**
	 * Draws the power-up at (i, j), alternating two sprite frames every 5 frames, and in either
	 * frame checks pickup against a 6×6 box inset 2 pixels. Pickup applies the effect of k: an
	 * extra life, or ownership plus shots for slot k - 2 (3, 2, 5, 2 and 1 for knife through
	 * rocket). The first pickup of each kind per game queues its message.
	 */
	public boolean drawPowerUp(Graphics g, int i, int j, int k)
	{
		boolean flag = false;
		try
		{
			coinFrame++;
			if(coinFrame % 10 < 5)
			{
				switch(k)
				{
					case 1:
						drawClipped(g, i + 3, j, powerUpsImage, 50, 0, 3, 7);
						break;

					case 2:
						drawClipped(g, i, j, powerUpsImage, 10, 0, 9, 9);
						break;

					case 3:
						drawClipped(g, i, j, powerUpsImage, 30, 0, 9, 9);
						break;

					case 4:
						drawClipped(g, i, j, powerUpsImage, 11, 9, 10, 10);
						break;

					case 5:
						drawClipped(g, i, j, powerUpsImage, 33, 9, 10, 10);
						break;

					case 6:
						drawClipped(g, i, j, powerUpsImage, 55, 9, 10, 10);
						break;
				}
				if(checkTreasureCollision(i + 2, j + 2, 6, 6))
				{
					switch(k)
					{
						case 1:
							lives++;
							if(!extraLifeCollected)
							{
								extraLifeCollected = true;
								messageType = 1;
								showMessage = true;
							}
							break;

						case 2:
							collectibles[0][0] = 1;
							collectibles[0][1] = (byte)(collectibles[0][1] + 3);
							if(!knifeCollected)
							{
								knifeCollected = true;
								messageType = 2;
								showMessage = true;
							}
							break;

						case 3:
							collectibles[1][0] = 1;
							collectibles[1][1] = (byte)(collectibles[1][1] + 2);
							if(!axeCollected)
							{
								axeCollected = true;
								messageType = 3;
								showMessage = true;
							}
							break;

						case 4:
							collectibles[2][0] = 1;
							collectibles[2][1] = (byte)(collectibles[2][1] + 5);
							if(!gunCollected)
							{
								gunCollected = true;
								messageType = 4;
								showMessage = true;
							}
							break;

						case 5:
							collectibles[3][0] = 1;
							collectibles[3][1] = (byte)(collectibles[3][1] + 2);
							if(!grenadeCollected)
							{
								grenadeCollected = true;
								messageType = 5;
								showMessage = true;
							}
							break;

						case 6:
							collectibles[4][0] = 1;
							collectibles[4][1] = (byte)(collectibles[4][1] + 1);
							// The rocket's new count is also loaded into the bullet.
							bullet.spare = collectibles[4][1];
							if(!rocketCollected)
							{
								rocketCollected = true;
								messageType = 6;
								showMessage = true;
							}
							break;
					}
					// Clearing the flag lets createPowerUps place the next one.
					powerUpActive = false;
				}
			}
			else
			{
				switch(k)
				{
					case 1:
						drawClipped(g, i, j, powerUpsImage, 40, 0, 9, 8);
						break;

					case 2:
						drawClipped(g, i, j, powerUpsImage, 0, 0, 9, 9);
						break;

					case 3:
						drawClipped(g, i, j, powerUpsImage, 20, 0, 9, 9);
						break;

					case 4:
						drawClipped(g, i, j, powerUpsImage, 0, 9, 10, 10);
						break;

					case 5:
						drawClipped(g, i, j, powerUpsImage, 22, 9, 10, 10);
						break;

					case 6:
						drawClipped(g, i, j, powerUpsImage, 44, 9, 10, 10);
						break;
				}
				if(checkTreasureCollision(i + 2, j + 2, 6, 6))
				{
					switch(k)
					{
						case 1:
							lives++;
							if(!extraLifeCollected)
							{
								extraLifeCollected = true;
								messageType = 1;
								showMessage = true;
							}
							break;

						case 2:
							collectibles[0][0] = 1;
							collectibles[0][1] = (byte)(collectibles[0][1] + 3);
							if(!knifeCollected)
							{
								knifeCollected = true;
								messageType = 2;
								showMessage = true;
							}
							break;

						case 3:
							collectibles[1][0] = 1;
							collectibles[1][1] = (byte)(collectibles[1][1] + 2);
							if(!axeCollected)
							{
								axeCollected = true;
								messageType = 3;
								showMessage = true;
							}
							break;

						case 4:
							collectibles[2][0] = 1;
							collectibles[2][1] = (byte)(collectibles[2][1] + 5);
							if(!gunCollected)
							{
								gunCollected = true;
								messageType = 4;
								showMessage = true;
							}
							break;

						case 5:
							collectibles[3][0] = 1;
							collectibles[3][1] = (byte)(collectibles[3][1] + 2);

							if(!grenadeCollected)
							{
								grenadeCollected = true;
								messageType = 5;
								showMessage = true;
							}
							break;

						case 6:
							collectibles[4][0] = 1;
							collectibles[4][1] = (byte)(collectibles[4][1] + 1);
							bullet.spare = collectibles[4][1];
							if(!rocketCollected)
							{
								rocketCollected = true;
								messageType = 6;
								showMessage = true;
							}
							break;
					}
					powerUpActive = false;
				}
			}
			if(coinFrame > 50)
			{coinFrame = 0;}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in showCoinAnimations" + exception.toString(), true);
		}
		return flag;
	}

	/**
	 * Checks the hero box, inset 2 pixels, against the rectangle (i, j, k, l). For horizontal
	 * headings the rows must overlap and the object's left edge, right edge or centre must fall
	 * within the hero's columns; vertical headings swap the axes. margin is 0, so the whole
	 * trimmed box counts.
	 */
	public boolean checkTreasureCollision(int i, int j, int k, int l)
	{
		boolean flag = false;
		int hx = hero.x + 2;
		int hy = hero.y + 2;
		int hw = hero.width - 4;
		int hh = hero.height - 4;
		int margin = 0;
		try
		{
			if(hero.direction == 0)
			{
				if((j <= hy && j + l > hy || j >= hy && j < hy + hh) && (i >= hx && i < hx + hw || i + k >= hx && i + k < hx + hw || i + k >= hx && i + k <= hx + hw || i + k / 2 >= hx && i + k / 2 < (hx + hw) - margin))
				{flag = true;}
			}
			else
				if(hero.direction == 2)
				{
					if((i <= hx && i + k > hx || i >= hx && i < hx + hw) && (j >= hy && j < hy + hh || j + l >= hy && j + l < hy + hh || j + l >= hy && j + l <= hy + hh || j + l / 2 >= hy && j + l / 2 < hy + hh))
					{flag = true;}
				}
				else
					if(hero.direction == 3)
					{
						if((i <= hx && i + k > hx || i >= hx && i < hx + hw) && (j >= hy && j < hy + hh || j + l >= hy && j + l < hy + hh || j + l >= hy && j + l <= hy + hh || j + l / 2 >= hy && j + l / 2 < hy + hh))
						{flag = true;}
					}
					else
						if(hero.direction == 1 && (j <= hy && j + l > hy || j >= hy && j < hy + hh) && (i >= hx && i < hx + hw || i + k >= hx && i + k < hx + hw || i + k >= hx && i + k <= hx + hw || i + k / 2 >= hx && i + k / 2 < hx + hw))
						{flag = true;}
		}
		catch(Exception exception)
		{handleError("Exception in checkTreasureCollision" + exception.toString(), true);}
		return flag;
	}

	/**
	 * For each enemy of type 0 or 1: in hero states 0, 2, 3, 6 and 7 a contact costs one health
	 * point, and a live bullet (state below 2) overlapping it sets it to state 20 and scores by
	 * combo, 500, 1000, 2000, 3000 and then 500 each, so the third kill in one attempt gives 2000.
	 * The bullet is used up unless its mode is 4. In powered states 9 and 10 a contact instead
	 * sets the enemy to state 13 and moves it to (screenWidth/2 - 10, 76).
	 */
	public boolean checkSpriteCollision(Graphics graphics)
	{
		boolean flag = false;
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		try
		{
			for(int n = 0; n < sprites.size(); n++)
			{
				enemy = (Enemy)sprites.elementAt(n);
				if(hero.state == 0 || hero.state == 2 || hero.state == 7 || hero.state == 6)
				{
					i = hero.x + 1;
					j = hero.y + 1;
					k = hero.width - 2;
					l = hero.height - 2;
				}
				if(hero.state == 0 || hero.state == 2 || hero.state == 3 || hero.state == 7 || hero.state == 6)
				{
					if(enemy.type <= 1)
					{
						if(rectsOverlap(i, j, k, l, enemy.x + 1, enemy.y + 1, enemy.width - 2, enemy.height - 2))
						{
							decreaseLife(1);
						}
						if(!bullet.inactive && bullet.state < 2 && rectsOverlap(bullet.x, bullet.y, bullet.width, bullet.height, enemy.x, enemy.y, enemy.width, enemy.height))
						{
							bonusCombo++;
							enemy.state = 20;
							enemy.move(0, 0);
							if(bullet.mode != 4)
							{bullet.inactive = true;}
							switch(bonusCombo)
							{
								case 1:
									bonusPoints += 500;
									break;

								case 2:
									bonusPoints += 1000;
									break;

								case 3:
									bonusPoints += 2000;
									break;

								case 4:
									bonusPoints += 3000;
									break;

								default:
									bonusPoints += 500;
									break;
							}
						}
					}
				}
				if(hero.state == 10 || hero.state == 9)
				{
					i = hero.x + 1;
					j = hero.y + 1;
					k = hero.width - 2;
					l = hero.height - 2;
					if(enemy.type <= 1)
					{
						if(rectsOverlap(i, j, k, l, enemy.x + 1, enemy.y + 1, enemy.width - 2, enemy.height - 2))
						{
							enemy.state = 13;
							enemy.setPosition(screenWidth / 2 - 10, 76);
							enemy.move(0, 0);
						}
					}
				}
			}

			flag = true;
		}
		catch(Exception exception)
		{handleError("Err in spriteCollision :" + exception, true);}
		return flag;
	}

	/**
	 * Subtracts amount from health and sets the hero to state 1.
	 */
	public void decreaseLife(int amount)
	{
		health -= amount;
		if(hero.state == 3)
		{hero.state = 1;}
		else
		{hero.state = 1;}
	}

	/**
	 * Half-open overlap: on each axis one rectangle's start must lie in the other's span. (0, 0,
	 * 10, 10) and (9, 5, 4, 4) overlap because 9 < 10 and 5 < 10; at x 10 the edges only touch and
	 * the result is false.
	 */
	protected boolean rectsOverlap(int i, int j, int k, int l, int x2, int y2, int w2, int h2)
	{
		boolean flag = false;
		if(((x2 >= i && x2 < i + k) || (i >= x2 && i < x2 + w2)) && ((y2 >= j && y2 < j + l) || (j >= y2 && j < y2 + h2)))
		{flag = true;}
		return flag;
	}

	/**
	 * Whole seconds since stateStart, less pausedSecs, truncated to int.
	 */
	public int elapsedSeconds()
	{
		long l = 0L;
		return (int)((System.currentTimeMillis() - stateStart) / 1000L - pausedSecs);
	}

	/**
	 * Whole seconds since powerStart, less powerOffset.
	 */
	public int elapsedSinceStart()
	{
		long l = 0L;
		return (int)((System.currentTimeMillis() - powerStart) / 1000L - powerOffset);
	}

	/**
	 * Draws level complete (screen 1), game over (screen 3) or the intro (screen 2); every value
	 * of i reaches the same branch. Totals are centred at 7 pixels per character, so "Total
	 * Points:" is 91 pixels wide. Intro lines sit 11 pixels apart from textY, with a bottom marker
	 * on pages 1 and 2 and a top marker on pages 2 and 3, matching how far introPage can move.
	 */
	public boolean drawLevelScreen(Graphics grf, int i, byte screen)
	{
		boolean flag = false;
		try
		{
			grf.setColor(0, 0, 0);
			int lineSpacing = 11;
			String s = String.valueOf(score);
			switch(i)
			{
				default:
					switch(screen)
					{
						case 1:
							grf.drawImage(levelCompleteImage, 0, 0, 0);
							drawSmallText(grf, "Total Points:".toCharArray(), (screenWidth - ("Total Points:").length() * 7) / 2, 60);
							drawSmallText(grf, s.toCharArray(), (screenWidth - (s.length()) * 7) / 2, 72);
							drawSmallText(grf, "OK".toCharArray(), screenWidth - 18, screenHeight - 11);
							break;

						case 3:
							grf.drawImage(gameOverImage, 0, 0, 0);
							drawSmallText(grf, "Total Points:".toCharArray(), (screenWidth - ("Total Points:").length() * 7) / 2, 55);
							drawSmallText(grf, s.toCharArray(), (screenWidth - (s.length()) * 7) / 2, 67);
							drawSmallText(grf, "OK".toCharArray(), screenWidth - 18, screenHeight - 11);
							break;

						case 2:
							grf.drawImage(menuBgImage, 0, 0, 0);
							switch(introPage)
							{
								case 1:
									drawCenteredString("Ganjaman is a classic", textY, grf);
									drawCenteredString("arcade game where the", textY+lineSpacing*1, grf);
									drawCenteredString("main objective is to", textY+lineSpacing*2, grf);
									drawCenteredString("clear a maze of dots", textY+lineSpacing*3, grf);
									drawCenteredString("while avoiding the", textY+lineSpacing*4, grf);
									drawCenteredString("Demons located inside.", textY+lineSpacing*5, grf);
									drawCenteredString("Once a maze is cleared", textY+lineSpacing*6, grf);
									drawCenteredString("of dots, you move on", textY+lineSpacing*7, grf);
									drawCenteredString("to the next level.", textY+lineSpacing*8, grf);	
									drawClipped(grf, screenWidth / 2 - 5,screenHeight - 10, navigatorImage, 0, 7, 11, 6);
									break;

								case 2:
									drawClipped(grf, screenWidth / 2 - 5, 8, navigatorImage, 0, 0, 11, 6);
									drawCenteredString("The Demons, who are", textY, grf);
									drawCenteredString("quite annoying", textY+lineSpacing*1, grf);
									drawCenteredString("creatures, can follow", textY+lineSpacing*2, grf);
									drawCenteredString("you in case you get", textY+lineSpacing*3, grf);
									drawCenteredString("too close. But still", textY+lineSpacing*4, grf);
									drawCenteredString("you can easily cloud", textY+lineSpacing*5, grf);
									drawCenteredString("their eyes and kill", textY+lineSpacing*6, grf);
									drawCenteredString("them while you go", textY+lineSpacing*7, grf);
									drawCenteredString("about eating the dots", textY+lineSpacing*8, grf);	
									drawClipped(grf, screenWidth / 2 - 5, screenHeight - 10, navigatorImage, 0, 7, 11, 6);
									break;

								case 3:
									drawClipped(grf, screenWidth / 2 - 5, 8, navigatorImage, 0, 0, 11, 6);
									drawCenteredString("You have to", textY+lineSpacing*1, grf);
									drawCenteredString("beat the pesky demons", textY+lineSpacing*2, grf);
									drawCenteredString("and keep away from", textY+lineSpacing*3, grf);
									drawCenteredString("them as far as you", textY+lineSpacing*4, grf);
									drawCenteredString("can. Oh, by the way", textY+lineSpacing*5, grf);
									drawCenteredString("they move a bit", textY+lineSpacing*6, grf);
									drawCenteredString("faster, so watch out!", textY+lineSpacing*7, grf);
									break;
								}
							drawSmallText(grf, "OK".toCharArray(), screenWidth - 18, screenHeight - 11);
							break;
					}
					flag = true;
					break;
				}
		}
		catch(Exception ex)
		{System.out.println("Exception in levelScreens" + ex.toString());}
		return flag;
	}

	/**
	 * Draws the state 15 overlay over the last play frame. The start prompt (message 7) redraws
	 * the bottom background strip with a START label for -6; pickup messages are drawn in a box
	 * only while the menu is closed, with a CONTINUE label.
	 */
	public void showMessageScreen(Graphics grf)
	{
		blinkOn = !blinkOn;
		try
		{
			if(blinkOn)
			{grf.setColor(0, 0, 0);}
			else
			{grf.setColor(0, 0, 0);}
			if(messageType == 7)
			{
				switch(level % 4)
				{
					case 1:
						drawClipped(grf, 0, screenHeight - 30, bg1Image, 0, screenHeight - 30, screenWidth, 30);
						break;

					case 2:
						drawClipped(grf, 0, screenHeight - 30, bg2Image, 0, screenHeight - 30, screenWidth, 30);
						break;

					case 3:
						drawClipped(grf, 0, screenHeight - 30, bg3Image, 0, screenHeight - 30, screenWidth, 30);
						break;

					case 0:
						drawClipped(grf, 0, screenHeight - 30, bg4Image, 0, screenHeight - 30, screenWidth, 30);
						break;
				}
				grf.setColor(0, 0, 0);
				grf.fillRect(0, screenHeight - 14, 38, 14);
				drawSmallText(grf, "START".toCharArray(), 2, screenHeight - 11);
			}
			else
			if(!menuOpen)
			{
				switch(messageType)
				{
					case 1:
						grf.fillRect(screenWidth / 2 - 65 - 1, screenHeight / 3 - 5 - 1, 132, 22);
						grf.fillRect(screenWidth / 2 - 65, screenHeight / 3 - 5, 130, 20);
						drawCenteredString("Extra Life Collected.", screenHeight / 3, grf);
						break;

					case 2:
						grf.fillRect(screenWidth / 2 - 65 - 1, screenHeight / 3 - 5 - 1, 132, 36);
						grf.fillRect(screenWidth / 2 - 65, screenHeight / 3 - 5, 130, 34);
						drawCenteredString("Knife collected.", screenHeight / 3, grf);
						drawCenteredString("You can fire 3 times.", screenHeight / 3 + 15, grf);
						break;

					case 3:
						grf.fillRect(screenWidth / 2 - 65 - 1, screenHeight / 3 - 5 - 1, 132, 36);
						grf.fillRect(screenWidth / 2 - 65, screenHeight / 3 - 5, 130, 34);
						drawCenteredString("AXE collected.", screenHeight / 3, grf);
						drawCenteredString("You can fire 2 times.", screenHeight / 3 + 15, grf);
						break;

					case 4:
						grf.fillRect(screenWidth / 2 - 65 - 1, screenHeight / 3 - 5 - 1, 132, 36);
						grf.fillRect(screenWidth / 2 - 65, screenHeight / 3 - 5, 130, 34);
						drawCenteredString("Gun collected.", screenHeight / 3, grf);
						drawCenteredString("You can fire 5 times.", screenHeight / 3 + 15, grf);
						break;

					case 5:
						grf.fillRect(screenWidth / 2 - 65 - 1, screenHeight / 3 - 13, 132, 38);
						grf.fillRect(screenWidth / 2 - 65, screenHeight / 3 - 12, 130, 36);
						drawCenteredString("Hand Grenade", screenHeight / 3 - 10, grf);
						drawCenteredString("collected. You can", screenHeight / 3, grf);
						drawCenteredString("fire 2 times.", screenHeight / 3 + 10, grf);
						break;

					case 6:
						grf.fillRect(screenWidth / 2 - 70 - 1, screenHeight / 3 - 13, 142, 38);
						grf.fillRect(screenWidth / 2 - 70, screenHeight / 3 - 12, 140, 36);
						drawCenteredString("Rocket launcher", screenHeight / 3 - 10, grf);
						drawCenteredString("collected. You can", screenHeight / 3, grf);
						drawCenteredString("fire only once.", screenHeight / 3 + 10, grf);
						break;
				}
				switch(level % 4)
				{
					case 1:
						drawClipped(grf, 0, screenHeight - 13, bg1Image, 0, screenHeight - 13, screenWidth, 13);
						break;

					case 2:
						drawClipped(grf, 0, screenHeight - 13, bg2Image, 0, screenHeight - 13, screenWidth, 13);
						break;

					case 3:
						drawClipped(grf, 0, screenHeight - 13, bg3Image, 0, screenHeight - 13, screenWidth, 13);
						break;

					case 0:
						drawClipped(grf, 0, screenHeight - 13, bg4Image, 0, screenHeight - 13, screenWidth, 13);
						break;
				}
				grf.setColor(0, 0, 0);
				grf.fillRect(0, screenHeight - 14, 60, 14);
				drawSmallText(grf, "CONTINUE".toCharArray(), 2, screenHeight - 11);
			}
		}
		catch(Exception ex)
		{handleError("Error in showMessageScreen :" + ex.toString(), true);}
	}

	/**
	 * Routes keys by screen. Codes -1 to -4 act as up, down, left and right, and -5 as select. -6
	 * goes with the label drawn bottom-left and -7 with the one bottom-right. The digit keys 2, 8,
	 * 4, 6 and 5 are Canvas's KEY_NUMn codes. Screens 1 and 13 ignore keys.
	 */
	protected void keyPressed(int keyCode)
	{
		int j = 0;
		try
		{
			switch(screenState)
			{
				case 4:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
					// A false result means the handler failed, and play is resumed.
					if(!handleGameKey(keyCode))
					{screenState = 4;}
					repaint();
					break;

				case 1:
				case 13:
					break;

				case 2:
					if(!handleMainMenuKey(keyCode))
					{screenState = 2;}
					repaint();
					break;

				case 3:
					j = 1;
					if(keyCode == -7)
					{screenState = 2;}
					break;

				case 6:
					j = 1;
					// Help: -7 returns to the menu and resets paging; up and down move between
					// pages 1 and 2, clamped at both ends.
					if(keyCode == -7)
					{
						helpPage = 1;
						helpFrame = 0;
						screenState = 2;
					}
					if(keyCode == -1 || keyCode == KEY_NUM2)
					{
						helpPage--;
						if(helpPage == 0)
						{helpPage = 1;}
					}
					else if(keyCode == -2 || keyCode == KEY_NUM8)
					{
						helpPage++;
						if(helpPage == 3)
						{helpPage = 2;}
					}
					repaint();
					break;

				case 7:
					j = 1;
					if(keyCode == -7)
					{screenState = 2;}
					repaint();
					break;

				case 8:
					if(!handleContinueKey(keyCode))
					{screenState = 8;}
					break;

				case 5:
					if(!handleSettingsKey(keyCode))
					{screenState = 5;}
					repaint();
					break;

				case 9:
					j = 1;
					if(keyCode == -7)
					{
						// Leaving closes the store that handleMenuOption opened for this screen;
						// -6 sets the three scores back to zero.
						screenState = 2;
						try
						{recordStore.closeRecordStore();}
						catch(Exception exception)
						{handleError("highScore close closerecordstore", false);}
					}
					if(keyCode == -6)
					{resetHighScores();}
					repaint();
					break;

				case 16:
					if(keyCode == -7)
					{screenState = 2;}
					break;

				default:
					if(!handleGameKey(keyCode))
					{screenState = 4;}
					repaint();
					break;
			}
		}
		catch(Exception exception)
		{
			handleError("Exception in keyPressed" + exception.toString(), true);
			exception.printStackTrace();
		}
	}

	/**
	 * -6 or 5 activates the highlighted row, and -5 does too after the switch, where it first
	 * lands in default and is logged. Down and up wrap over 0–7 when paused and 1–7 otherwise, so
	 * from 7 down goes to 1 and from 1 up goes to 7.
	 */
	public boolean handleMainMenuKey(int keyCode)
	{
		boolean flag = false;
		try
		{
			switch(keyCode)
			{
				case -6:
				case KEY_NUM5:
					if(!handleMenuOption())
					{
						handleError("Error in menuOption key press", false);
						flag = false;
					}
					break;


				case -2:
				case KEY_NUM8:
					try
					{
						menuSelection++;
						if(pausedMenu && menuSelection >= 8)
						{menuSelection = 0;}
						else
							if(!pausedMenu && menuSelection >= 8)
							{menuSelection = 1;}
						repaint();
					}
					catch(Exception exception)
					{
						handleError("Exception in DOWN" + exception.toString(), false);
						exception.printStackTrace();
					}
					break;


				case -1:
				case KEY_NUM2:
					try
					{
						menuSelection--;
						if(pausedMenu && menuSelection < 0)
						{menuSelection = 7;}
						else
							if(!pausedMenu && menuSelection < 1)
							{menuSelection = 7;}
						repaint();
					}
					catch(Exception exception)
					{
						handleError("Exception in UP" + exception.toString(), false);
						exception.printStackTrace();
					}
					break;

				default:
					handleError("Improper key pressed", false);
					break;
			}
			if(keyCode == -5)
			{handleMenuOption();}

			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in mainMenuSelect" + exception.toString(), false);
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * With two options, any up or down key toggles sound; -7 returns to the main menu.
	 */
	public boolean handleSettingsKey(int keyCode)
	{
		boolean flag = false;
		try
		{
			switch(keyCode)
			{
				case -7:
					screenState = 2;
					break;

				case -2:
				case -1:
				case KEY_NUM2:
				case KEY_NUM8:
					soundEnabled = !soundEnabled;
					break;

				default:
					handleError("Improper key pressed", false);
					break;
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in settingsSelect" + exception.toString(), false);
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Paused-menu keys: like handleMainMenuKey, including -5, but always wrapping over 0 to 7 so
	 * Continue stays reachable.
	 */
	public boolean handleContinueKey(int keyCode)
	{
		boolean flag = false;
		try
		{
			switch(keyCode)
			{
				case -6:
				case KEY_NUM5:
					flag = handleMenuOption();
					if(!flag)
					{handleError("Error in menu options", false);}
					break;


				case -2:
				case KEY_NUM8:
					if(menuSelection >= 7)
					{menuSelection = 0;}
					else
					{menuSelection++;}
					break;


				case -1:
				case KEY_NUM2:
					if(menuSelection <= 0)
					{menuSelection = 7;}
					else
					{menuSelection--;}
					break;

				default:
					handleError("Improper key pressed", false);
					break;
			}
			if(keyCode==-5)
			{handleMenuOption();}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in continueSelect" + exception.toString(), false);
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Play-screen keys. Directions set hero.direction (right 0, left 1, down 2, up 3) and
	 * heroInput to the keypad digit, keeping a powered hero in state 9 and otherwise using state
	 * 0; on the level 1 intro, up and down page the text instead. -6 handles the start prompt,
	 * messages and saving; -7 handles pause and the moves between result, intro, death and play
	 * screens.
	 */
	public boolean handleGameKey(int keyCode)
	{
		boolean flag = false;
		try
		{
			switch(keyCode)
			{

				case -2:
				case KEY_NUM8:
					if(screenState == 10 && level == 1)
					{
						introPage++;
						if(introPage == 4)
						{introPage = 3;}
					}
					else
					{
						if(!menuOpen)
						{
							if(hero.state == 9 || hero.state == 10)
							{
								hero.state = 9;
								hero.direction = 2;
								heroInput = 8;
							}
							else
							{
								hero.state = 0;
								hero.direction = 2;
								heroInput = 8;
							}
						}
					}
					break;

				case -1:
				case KEY_NUM2:
					if(screenState == 10 && level == 1)
					{
						introPage--;
						if(introPage == 0)
						{introPage = 1;}
					}
					else
					{
						if(!menuOpen)
						{
							if(hero.state == 9 || hero.state == 10)
							{
								hero.state = 9;
								hero.direction = 3;
								heroInput = 2;
							}
							else
							{
								hero.state = 0;
								hero.direction = 3;
								heroInput = 2;
							}
						}
					}
					break;

				case -3:
				case KEY_NUM4:
					if(!menuOpen)
					{
						if(hero.state == 9 || hero.state == 10)
						{
							hero.state = 9;
							hero.direction = 1;
							heroInput = 4;
						}
						else
						{
							hero.state = 0;
							hero.direction = 1;
							heroInput = 4;
						}
					}
					break;

				case -4:
				case KEY_NUM6:
					if(!menuOpen)
					{
						if(hero.state == 9 || hero.state == 10)
						{
							hero.state = 9;
							hero.direction = 0;
							heroInput = 6;
						}
						else
						{
							hero.state = 0;
							hero.direction = 0;
							heroInput = 6;
						}
					}
					break;

				case -5:
				case KEY_NUM5:
					// Firing needs the menu closed, no overlay or death screen, no bullet in
					// flight and an unpowered hero.
					if(!menuOpen && screenState != 15 && screenState != 14)
					{
						if(bullet.inactive && hero.state != 9 && hero.state != 10)
						{
							heroInput = 9;
							hero.state = 7;
							hero.attackState = 0;
							fireKey();
						}
					}
					break;

				case -6:
					switch(screenState)
					{
						case 4:
						case 15:
							// The toggle closes the start prompt (menuOpen true to false) and
							// begins play; on a pickup message it opens and at once closes again,
							// so either way play resumes with no message.
							menuOpen = !menuOpen;
							if(menuOpen && messageType == 7)
							{
								messageType = 7;
								showMessage = true;
							}
							else
							{
								if(menuOpen && messageType != 7)
								{
									messageType = 0;
									menuOpen = false;
									showMessage = false;
									screenState = 4;
								}
								else
								{
									messageType = 0;
									showMessage = false;
									screenState = 4;
								}
							}
							if((hero.state == 7 || hero.state == 0) && menuOpen)
							{
								hero.state = 7;
								heroInput = 0;
							}
							if((hero.state == 9 || hero.state == 10) && menuOpen)
							{
								hero.state = 10;
								heroInput = 0;
							}
							break;

						case 11:
							if(saveAvailable)
							{
								// Saves the next level number, so loading resumes after the level
								// just completed.
								flag = saveGame(level + 1, lives, score);
								saveAvailable = false;
								if(!flag){handleError("Exception in saveGame", false);}
							}
							break;

						default:
							break;
					}
					break;

				case -7:
					switch(screenState)
					{
						case 4:
							unloadImages();
							loadMenuImages();
							screenState = 8;
							pauseStart = System.currentTimeMillis();
							pausedMenu = true;
							menuSelection = 0;
							repaint();
							break;

						case 11:
							saveAvailable = true;
							// Next level: level rises before resetLevel builds its grid, then
							// loading starts with action 0.
							level++;
							stopSound(4);
							resetLevel();
							if(levelCompleteImage != null)
							{levelCompleteImage = null;}
							loadProgress = 0;
							loadAction = 0;
							loadSteps = 9;
							screenState = 13;
							repaint();
							break;

						case 10:
							// Leaving the intro drops menu images, builds the level, and plays at
							// once if game images are already in memory, otherwise going through
							// loading.
							unloadMenuImages();
							if(navigatorImage != null)
							{navigatorImage = null;}
							resetLevel();
							if(elementsImage != null)
							{
								screenState = 4;
								stateStart = System.currentTimeMillis();
							}
							else
							{
								loadProgress = 0;
								loadAction = 0;
								loadSteps = 9;
								screenState = 13;
							}
							repaint();
							break;

						case 12:
							pausedMenu = false;
							menuSelection = 1;
							if(gameOverImage != null)
							{gameOverImage = null;}
							loadMenuImages();
							stopSound(1);
							try
							{
								// With the store open, a qualifying score asks for a name and the
								// store stays open for addHighScore; otherwise it is closed and
								// the main menu returns.
								if(openHighScoreStore())
								{
									if(isHighScore())
									{showNameInput();}
									else
									{
										recordStore.closeRecordStore();
										screenState = 2;
										repaint();
									}
								}
							}
							catch(Exception exception)
							{
								handleError("HighScore opening recordstore", true);
							}
							break;

						case 14:
							// After a death the grid is rebuilt and play resumes.
							resetLevel();
							screenState = 4;
							repaint();
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}
			// A fire from the switch leaves the bullet active, so this check repeats the fire only
			// when the switch did not launch it.
			if(keyCode == -5 && bullet.inactive && hero.state != 9 && hero.state != 10 && !menuOpen && screenState != 15 && screenState != 14)
			{
				heroInput = 9;
				hero.state = 7;
				hero.attackState = 0;
				fireKey();
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception in gameKey" + exception.toString(), false);
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Picks the weapon by walking slots down from the highest: a slot with no shots loses
	 * ownership and loads the next lower slot's count into the bullet, and the first owned slot
	 * becomes the mode; if slot 0 is empty, nothing is fired. The bullet starts beside the hero,
	 * offset sideways by i (2 for slot 1, else 1), and moves 5 pixels per step; slot 1 starts
	 * further ahead. One shot is taken from bullet.spare and stored back into the chosen slot.
	 */
	public boolean fireKey()
	{
		boolean flag = false;
		int i = 0;
		try
		{
			if(bullet.inactive && heroInput == 9 && hero.state != 9)
			{
				// walk down from the strongest weapon to the first one that is owned and loaded
				int slot = collectibles.length - 1;
				while(slot >= 0)
				{
					if(collectibles[slot][1] <= 0)
					{
						collectibles[slot][0] = 0;
						int l = slot - 1;
						if(l < 0)
						{
							if(collectibles[slot][0] == 1)
							{bullet.mode = (byte)slot;}
							hero.attackState = 0;
							hero.state = 7;
							return true;
						}
						switch(l)
						{
							case 0:
								bullet.spare = collectibles[l][1];
								i = 1;
								break;

							case 1:
								bullet.spare = collectibles[l][1];
								i = 2;
								break;

							case 2:
								bullet.spare = collectibles[l][1];
								i = 1;
								break;

							case 3:
								bullet.spare = collectibles[l][1];
								i = 1;
								break;

							case 4:
								bullet.spare = collectibles[l][1];
								i = 1;
								break;
						}
					}
					if(collectibles[slot][0] != 1)
					{
						slot--;
						continue;
					}
					bullet.mode = (byte)slot;
					switch(slot)
					{
						case 0:
							i = 1;
							break;

						case 1:
							i = 2;
							break;

						case 2:
							i = 1;
							break;

						case 3:
							i = 1;
							break;

						case 4:
							i = 1;
							break;
					}
					break;
				}

				switch(hero.direction)
				{
					case 0:
						bullet.setPosition(hero.x + 1, hero.y + i);
						if(bullet.mode == 1)
						{
							bullet.startX = hero.x + 4;
							bullet.x = hero.x + 4;
							if(hero.y < screenHeight / 2)
							{
								bullet.startY = hero.y + 1;
								bullet.y = hero.y + 1;
							}
							else
							{
								bullet.startY = hero.y + 1;
								bullet.y = hero.y + 1;
							}
						}
						bullet.direction = hero.direction;
						bullet.move(5, 0);
						break;

					case 1:
						bullet.setPosition(hero.x - 1, hero.y + i);
						if(bullet.mode == 1)
						{
							bullet.startX = hero.x - 4;
							bullet.x = hero.x - 4;
							if(hero.y < screenHeight / 2)
							{
								bullet.startY = hero.y + 1;
								bullet.y = hero.y + 1;
							}
							else
							{
								bullet.startY = hero.y + 1;
								bullet.y = hero.y + 1;
							}
						}
						bullet.direction = hero.direction;
						bullet.move(-5, 0);
						break;

					case 2:
						bullet.setPosition(hero.x + i, hero.y + 1);
						if(bullet.mode == 1)
						{
							bullet.startX = hero.x + i;
							bullet.startY = hero.y + 4;
							bullet.x = hero.x + i;
							bullet.y = hero.y + 4;
						}
						bullet.direction = hero.direction;
						bullet.move(0, 5);
						break;

					default:
						bullet.setPosition(hero.x + i, hero.y + 1);
						if(bullet.mode == 1)
						{
							bullet.startX = hero.x + i;
							bullet.startY = hero.y - 4;
							bullet.x = hero.x + i;
							bullet.y = hero.y - 4;
						}
						bullet.direction = hero.direction;
						bullet.move(0, -5);
						break;
				}
				bullet.spare--;
				collectibles[slot][1] = bullet.spare;
				bullet.state = 0;
				hero.attackState = 2;
				bullet.inactive = false;
				bullet.animating = false;
				playSound(3);
			}
			flag = true;
		}
		catch(Exception exception)
		{
			// Any failure empties every weapon.
			for(int j = 0; j < collectibles.length; j++)
			{
				collectibles[j][0] = 0;
				collectibles[j][1] = 0;
			}
			handleError("Error fireKeyFunction() : " + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Only requests a repaint.
	 */
	public void keyRepeated(int keyCode)
	{
		switch(keyCode)
		{
			default:
				repaint();
				break;
		}
	}


	/**
	 * Only requests a repaint; movement keeps its last input after the key is released.
	 */
	public void keyReleased(int keyCode)
	{
		switch(keyCode)
		{
			default:
				repaint();
				break;
		}
	}

	/**
	 * Runs the highlighted menu row: 0 Continue, 1 new game, 2 load, 3 high scores, 4 sound, 5
	 * help, 6 about, and any other row exits.
	 */
	public boolean handleMenuOption()
	{
		boolean flag = false;
		try
		{
			switch(menuSelection)
			{
				case 0:
					pausedMenu = false;
					// The powered and power-up timers move on by the paused time, so a pause does
					// not count against them.
					stateStart += System.currentTimeMillis() - pauseStart;
					powerStart += System.currentTimeMillis() - pauseStart;
					flag = unloadMenuImages();
					loadAction = 1;
					screenState = 13;
					loadSteps = 9;
					loadProgress = 0;
					repaint();
					break;

				case 1:
					stopSound(0);
					// A new game goes to the intro screen; the level grid is built when the intro
					// is left.
					int i = setNewGame();
					screenState = 10;
					repaint();
					break;

				case 2:
					stopSound(0);
					flag = openHighScoreStore();
					// Record 4 holds the saved game; "3#2*4500" splits into level 3, 2 lives and
					// score 4500.
					String s = getHighScoreRecord(4);
					try
					{recordStore.closeRecordStore();}
					catch(Exception exception)
					{handleError("loadgame close closerecordstore", false);}
					// saved game record: level#lives*score
					int hashPos = s.indexOf('#');
					int starPos = s.indexOf('*');
					String s1 = s.substring(0, hashPos);
					String s2 = s.substring(hashPos + 1, starPos);
					String s3 = s.substring(starPos + 1);
					byte savedLevel = Byte.parseByte(s1);
					int savedLives = Integer.parseInt(s2);
					int savedScore = Integer.parseInt(s3);
					Object spareObj1 = null;
					Object spareObj2 = null;
					Object spareObj3 = null;
					Object spareObj4 = null;
					if(nameBox != null)
					{
						nameBox = null;
						command = null;
					}
					// Level 1 is what a new store holds ("1#0*0"), so it is shown as no saved
					// game.
					if(savedLevel == 1)
					{
						screenState = 3;
						flag = true;
					}
					else
					{
						level = savedLevel;
						lives = (byte)savedLives;
						score = savedScore;
						flag = unloadMenuImages();
						menuOpen = true;
						messageType = 7;
						showMessage = true;
						resetLevel();
						if(elementsImage != null)
						{
							screenState = 4;
							stateStart = System.currentTimeMillis();
						}
						else
						{
							loadProgress = 0;
							loadAction = 0;
							loadSteps = 9;
							screenState = 13;
						}
					}
					repaint();
					break;

				case 3:
					// The store stays open for drawHighScores and is closed when that screen is
					// left.
					openHighScoreStore();
					screenState = 9;
					repaint();
					break;

				case 4:
					screenState = 5;
					repaint();
					break;

				case 5:
					screenState = 6;
					repaint();
					break;

				case 6:
					screenState = 7;
					repaint();
					break;

				default:
					owner.exitApp();
					break;
			}
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception in menuOptions" + exception.toString(), true);}
		return flag;
	}

	/**
	 * Copies the w×h region at (k, l) of image to (i, j) by clipping to the destination and
	 * drawing the whole image shifted by (-k, -l), then restores the full-screen clip. For a 9×8
	 * region at (40, 0) drawn at (20, 50), the image is placed at (-20, 50) and only the clip
	 * shows.
	 */
	public static boolean drawClipped(Graphics grf, int i, int j, Image image, int k,
			int l, int w, int h)
	{
		boolean flag = true;
		grf.setClip(i, j, w, h);
		grf.drawImage(image, i - k, j - l, 0);
		grf.setClip(0, 0, screenWidth, screenHeight);
		return flag;
	}

	/**
	 * Same clipped copy with the size given first and the source offset as srcX, srcY; a failure
	 * ends the application.
	 */
	public void clipImage(int i, int j, int k, int l, int srcX, int srcY,
			Image image, Graphics grf)
	{
		try
		{
			grf.setClip(i, j, k, l);
			grf.drawImage(image, i - srcX, j - srcY, Graphics.TOP | Graphics.LEFT);
			grf.setClip(0, 0, screenWidth, screenHeight);
		}
		catch(Exception exception)
		{
			handleError("Error in Hero clipImage::" + exception.toString(), true);
		}
	}

	/**
	 * Draws text with the 7×9 bitmap font, whose sheet holds 8 glyphs per row starting at ASCII
	 * 32. 'A' (65) is glyph 33, column 1 row 4, so its source is (7, 36); each character advances
	 * 7 pixels. Errors are swallowed.
	 */
	public static boolean drawSmallText(Graphics grf, char chars[], int i, int j)
	{
		boolean flag = false;
		try
		{
			for(int k = 0; k++ < chars.length;)
			{
				int glyph = chars[k - 1] - 32;
				int srcX = (glyph % 8) * 7;
				int srcY = (glyph / 8) * 9;
				try
				{
					grf.setClip(i, j, 7, 9);
					grf.drawImage(fontImage, i - srcX, j - srcY, Graphics.TOP | Graphics.LEFT);
					grf.setClip(0, 0, screenWidth, screenHeight);
					flag = true;
				}
				catch(Exception exception){}
				i += 7;
			}
			flag = true;
		}
		catch(Exception exception){}
		return flag;
	}

	/**
	 * Same scheme with the 5×7 game font, advancing 6 pixels per drawn character (5 plus the extra
	 * 1); 'A' comes from (5, 28).
	 */
	public static boolean drawText(Graphics g, char chars[], int i, int j)
	{
		boolean flag = false;
		try
		{
			for(int k = 0; k++ < chars.length;)
			{
				int glyph = chars[k - 1] - 32;
				int srcX = (glyph % 8) * 5;
				int srcY = (glyph / 8) * 7;
				try
				{
					g.setClip(i, j, 5, 7);
					g.drawImage(gameFontImage, i - srcX, j - srcY, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, screenWidth, screenHeight);
					i++;
					flag = true;
				}
				catch(Exception exception) {}
				i += 5;
			}
			flag = true;
		}
		catch(Exception exception)
		{System.out.println("errorr in drawCharacter" + exception.toString());}
		return flag;
	}

	/**
	 * Inclusive range from i to j; the unsigned shift makes the value non-negative, so
	 * randomInt(0, 3) gives 0 to 3. j must be at least i.
	 */
	protected int randomInt(int i, int j)
	{
		return i + Math.abs(random.nextInt() >>> 1) % ((j - i) + 1);
	}

	/**
	 * Creates the MIDI player for one sound index from its resource, leaving it unstarted. A
	 * failure marks sound unavailable and disabled, which turns off playSound and stopSound from
	 * then on.
	 */
	public boolean loadSound(int sound)
	{
		boolean flag = false;
		soundAvailable = true;
		try
		{
			String s = "audio/midi";
			switch(sound)
			{
				case 0:
					introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), s);
					break;

				case 1:
					losePlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/lose.mid"), s);
					break;

				case 2:
					fishPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/fishCol.mid"), s);
					break;

				case 3:
					harpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/harpCol.mid"), s);
					break;

				case 4:
					levelCompPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/LevelComp.mid"), s);
					break;

				case 5:
					treasurePlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/treasure.mid"), s);
					break;
			}
			flag = true;
		}
		catch(Exception ex)
		{
			soundAvailable = false;
			soundEnabled = false;
		}
		return flag;
	}

	/**
	 * Closes every existing player, creates a new one for sound and starts it unless it is already
	 * in state 400 (Player.STARTED), so only one player exists at a time. Failures are logged and
	 * the players discarded.
	 */
	public boolean playSound(int sound)
	{
		boolean flag = false;
		if(soundEnabled)
		{
			try
			{
				discardPlayers();
				loadSound(sound);
				switch(sound)
				{
					case 0:
						if(introPlayer.getState() != 400)
						{introPlayer.start();}
						break;

					case 1:
						if(losePlayer.getState() != 400)
						{losePlayer.start();}
						break;

					case 2:
						if(fishPlayer.getState() != 400)
						{fishPlayer.start();}
						break;

					case 3:
						if(harpPlayer.getState() != 400)
						{harpPlayer.start();}
						break;

					case 4:
						if(levelCompPlayer.getState() != 400)
						{levelCompPlayer.start();}
						break;

					case 5:
						if(treasurePlayer.getState() != 400)
						{treasurePlayer.start();}
						break;
				}
				flag = true;
			}
			catch(Exception exception)
			{
				handleError("Error in playSound : " + exception.toString(), false);
				flag = discardPlayers();
				if(!flag){handleError("Error in discard player", false);}
			}
		}
		return flag;
	}

	/**
	 * Stops the player for sound if it is started; does nothing while sound is disabled.
	 */
	public boolean stopSound(int sound)
	{
		boolean flag = false;
		if(soundEnabled)
		{
			try
			{
				switch(sound)
				{
					case 0:
						if(introPlayer != null && introPlayer.getState() == 400)
						{introPlayer.stop();}
						break;

					case 1:
						if(losePlayer != null && losePlayer.getState() == 400)
						{losePlayer.stop();}
						break;

					case 2:
						if(fishPlayer.getState() == 400)
						{fishPlayer.stop();}
						break;

					case 3:
						if(harpPlayer.getState() == 400)
						{harpPlayer.stop();}
						break;

					case 4:
						if(levelCompPlayer != null && levelCompPlayer.getState() == 400)
						{levelCompPlayer.stop();}
						break;

					case 5:
						if(treasurePlayer.getState() == 400)
						{treasurePlayer.stop();}
						break;
				}
				flag = true;
			}
			catch(Exception exception)
			{handleError("Error in stop sound : " + exception.toString(), false);}
		}
		return flag;
	}

	/**
	 * Closes and drops every player, each in its own try so an absent player does not stop the
	 * rest.
	 */
	public boolean discardPlayers()
	{
		boolean flag = false;
		try
		{
			try
			{
				introPlayer.close();
				introPlayer = null;
			}
			catch(Exception exception) {}
			try
			{
				losePlayer.close();
				losePlayer = null;
			}
			catch(Exception exception) {}
			try
			{
				fishPlayer.close();
				fishPlayer = null;
			}
			catch(Exception exception) {}
			try
			{
				harpPlayer.close();
				harpPlayer = null;
			}
			catch(Exception exception) {}
			try
			{
				levelCompPlayer.close();
				levelCompPlayer = null;
			}
			catch(Exception exception) {}
			try
			{
				treasurePlayer.close();
				treasurePlayer = null;
			}
			catch(Exception exception) {}
			flag = true;
		}
		catch(Exception exception)
		{
			introPlayer = null;
			losePlayer = null;
			fishPlayer = null;
			harpPlayer = null;
			levelCompPlayer = null;
			treasurePlayer = null;
			handleError("Exception in discardPlayer" + exception.toString(), true);
		}
		return flag;
	}

	// splits text into screen-wide lines; '*' forces a line break
	protected static String[] splitText(String s, int i, int j)
	{
		// Text after the last space or '*' is never put into a line, so callers end their text
		// with a space; i is the start index and j the width already used on the first line.
		StringBuffer buffer = new StringBuffer();
		byte line = 0;
		int start = i;
		int width = j;
		// Room for the expected number of lines plus 4; unused entries stay null.
		String lines[] = new String[5 * s.length()/ screenWidth + 4];
		for(int n = start; n < s.length(); n++)
		{
			if(s.charAt(n) != '*')
			{buffer.append("" + s.charAt(n));}
			if(s.charAt(n) == ' ' || s.charAt(n) == '*')
			{
				// A word joins the current line while the width plus 5 pixels per character stays
				// below screenWidth and the break is not '*'; otherwise it opens the next line and
				// the width restarts from that word.
				if((width + 5 * (buffer.toString()).length()) < screenWidth && s.charAt(n) != '*')
				{
					width += 5 * (buffer.toString()).length();
					if(lines[line] == null || buffer == null)
					{lines[line] = buffer.toString();}
					else
					{
						lines[line] = lines[line] + buffer;
					}
				}
				else
				{
					width = 5 * buffer.toString().length();
					line++;
					if(lines[line] == null || buffer == null)
					{lines[line] = buffer.toString();}
					else
					{
						lines[line] = lines[line] + buffer.toString();
					}
				}
				buffer.delete(0, buffer.length());
			}
		}
		return lines;
	}

	/**
	 * Opens or creates "treasure"; a new store gets three "Player:0" records and then "1#0*0",
	 * which become records 1 to 4. The store is left open for the caller to close.
	 */
	public boolean openHighScoreStore()
	{
		int i = 0;
		String s = "Player:0";
		boolean flag;
		try
		{
			recordStore = RecordStore.openRecordStore("treasure", true);
			if(recordStore.getNumRecords() == 0)
			{
				for(i = 1; i <= 3; i++)
				{recordStore.addRecord(s.getBytes(), 0, s.length());}	
				s = "1#0*0";
				recordStore.addRecord(s.getBytes(), 0, s.length());
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception   in openHS" + exception.toString(), false);
			flag = false;
		}
		return flag;
	}

	/**
	 * Opens the store, writes "level#lives*score" into record 4, so saveGame(3, 2, 4500) writes
	 * "3#2*4500", and closes it.
	 */
	public boolean saveGame(int i, int j, int k)
	{
		boolean flag = false;
		openHighScoreStore();
		int l = 4;
		String s = "" + i + "#" + j + "*" + k;
		byte data[] = new byte[20];
		data = s.getBytes();
		try
		{
			recordStore.setRecord(l, data, 0, data.length);
			recordStore.closeRecordStore();
			flag = true;
		}
		catch(Exception exception)
		{handleError("Exception   AppScreen.saveGame()", false);}
		return flag;
	}

	/**
	 * Overwrites records 1–3 with zero scores and keeps the saved game in record 4, in the store
	 * that the high-score screen opened.
	 */
	public boolean resetHighScores()
	{
		int i = 0;
		String s = "Player:0";
		boolean flag;
		try
		{
			for(i = 1; i <= 3; i++)
			{recordStore.setRecord(i, s.getBytes(), 0, s.length());}
			flag = true;
		}
		catch(Exception exception)
		{
			flag = false;
			handleError("Exception   in ResetHS" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * True when score beats any of the three stored scores, each read as the digits after the
	 * record's last colon.
	 */
	public boolean isHighScore()
	{
		boolean flag = false;
		int i = 0;
		try
		{
			for(i = 1; i <= 3; i++)
			{
				String s = getHighScoreRecord(i);
				int j = Integer.parseInt(s.substring(s.lastIndexOf(':') + 1));
				if(score > j)
				{flag = true;}
			}
		}
		catch(Exception exception)
		{
			flag = false;
			handleError("Exception   in checkHighScore" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Reads the three stored entries, adds the new one as a fourth, sorts all four by score from
	 * high to low and writes back the top three, so the lowest drops out: stored 500, 300, 0 with
	 * a new 400 become 500, 400, 300. A blank name becomes "Player". The store is closed
	 * afterwards.
	 */
	public boolean addHighScore(String s)
	{
		boolean flag = false;
		int i = 0;
		int j = 0;
		int k = 0;
		byte scratch[] = new byte[20];
		int scores[] = new int[10];
		String entries[] = new String[10];
		if(s.trim().length() == 0)
		{s = "Player";}
		String s1 = s + ":" + score;
		byte entryBytes[] = s1.getBytes();
		try
		{
			for(int l = 0; l < 3; l++)
			{
				String s2 = getHighScoreRecord(l + 1);
				scores[j] = Integer.parseInt(s2.substring(s2.lastIndexOf(':') + 1));
				entries[j] = s2;
				j++;
			}
			entries[j] = s1;
			scores[j] = score;
			for(int l = 0; l <= 3; l++)
			{
				for(int n = l + 1; n <= 3; n++)
				{
					if(scores[l] > scores[n])
						continue;
					int tmp = scores[l];
					scores[l] = scores[n];
					scores[n] = tmp;
					String s3 = entries[l];
					entries[l] = entries[n];
					entries[n] = s3;
				}
			}
			k = 0;
			for(int l = 0; l < 3; l++)
			{
				byte bytes[] = entries[k++].getBytes();
				recordStore.setRecord(l + 1, bytes, 0, bytes.length);
			}
			recordStore.closeRecordStore();
			flag = true;
		}
		catch(Exception ex)
		{handleError("Exception in Adding The record" + ex.toString(), false);}
		return flag;
	}

	/**
	 * Shows a text box of up to 6 characters, prefilled with "Player", whose one command returns
	 * through commandAction; the store opened at game over stays open meanwhile.
	 */
	public boolean showNameInput()
	{
		boolean flag = false;
		try
		{
			command = new Command("Back", 4, 1);
			nameBox = new TextBox("Enter Name", "Player", 6, 0);
			nameBox.addCommand(command);
			nameBox.setCommandListener(this);
			owner.display.setCurrent(nameBox);
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Err in getPlayerName " + exception, false);
		}
		return flag;
	}

	/**
	 * Saves the name, reopens the store for the high-score screen and returns the display to this
	 * canvas; if saving fails the text box stays up.
	 */
	public void commandAction(Command c, Displayable d)
	{
		if(c == command && d == nameBox)
		{
			boolean flag = addHighScore(nameBox.getString());
			if(flag)
			{
				pausedMenu = false;
				openHighScoreStore();
				screenState = 9;
				menuSelection = 1;
				owner.display.setCurrent(this);
				repaint();
			}
		}
	}

	/**
	 * Draws the three records as name and score columns, splitting each at its last colon, and
	 * stores the first record's score in topScore. The store must already be open; rows are
	 * screenHeight/8 apart.
	 */
	public boolean drawHighScores(Graphics grf)
	{
		int i = 0;
		int j = screenHeight / 6;
		int k = screenWidth / 7;
		boolean flag = drawCenteredText("HIGH SCORE".toCharArray(), 15, grf);
		grf.setColor(255, 255, 0);
		drawText(grf, "Name".toCharArray(), k, j + screenHeight / 8);
		drawText(grf, "Score".toCharArray(), (4 * k) + 10, j + screenHeight / 8);
		int colonPos = 0;
		byte record[] = new byte[30];
		try
		{
			for(i = 1; i <= 3; i++)
			{
				try
				{record = recordStore.getRecord(i);}
				catch(Exception exception)
				{
					handleError("Exception   AppScreen.showHighScore()-recordStore.getRecord(startIndex)" + exception.toString(), false);
				}
				String s = new String(record);
				colonPos = s.lastIndexOf(':');
				String s1 = s.substring(0, colonPos);
				highScoreName = s.substring(colonPos + 1);
				if(i == 1)
				{topScore = Integer.parseInt(highScoreName);}
				grf.setColor(0, 255, 255);
				drawText(grf, (("" + s1).toCharArray()), k, j + screenHeight / 4);
				drawText(grf, (("" + highScoreName).toCharArray()), (4 * k) + 10, j + screenHeight / 4);
				j += screenHeight / 8;
			}
			flag = true;
		}
		catch(Exception exception)
		{
			handleError("Exception   AppScreen.showHighScore()" + exception.toString(), false);
		}
		return flag;
	}

	/**
	 * Reads one record as text; an error is only printed.
	 */
	public static String getHighScoreRecord(int recordId)
	{
		byte record[] = new byte[20];
		try
		{record = recordStore.getRecord(recordId);}
		catch(Exception exception)
		{System.out.println("Err in getHSRecord : " + exception.toString());}
		return new String(record);
	}

}
