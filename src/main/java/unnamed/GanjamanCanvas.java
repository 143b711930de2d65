/*
 * Runs a maze game on a full-screen MIDP canvas. A background thread asks for a repaint every 50
 * ms, and paint switches on the static gameState byte; in the play states drawGame also runs the
 * game logic (spawning, tile and sprite collisions, movement, timers) while drawing into an
 * off-screen buffer. Key events arrive through keyPressed, which sends them to the menu, settings
 * or game handlers by state, so keys and frames work on the same static fields. resetLevel must
 * build the maze and weapon table before play, because drawGame reads both every tick. High scores
 * and one saved game are kept in a record store, and each sound is a MIDI player made fresh when
 * it plays.
 */
package unnamed;

import app.core.GameManager;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * One instance is the full-screen canvas, the Runnable whose loop drives repaint, and the listener
 * for the name entry box. Most state is static, so the static text and image helpers can reach it
 * without an instance, and it lasts across levels.
 */
public class GanjamanCanvas extends FullCanvas
		implements Runnable, CommandListener {
	// Reference to the MIDlet main class
	private ganjaman midlet = null;
	/**
	 * Holds Enemy objects. spawnEnemy adds at most one per tick while the count is below
	 * maxEnemies, and drawGame removes those whose outOfBounds flag is set.
	 */
	public Vector enemies = null;   // Vector for the enemies
	public Hero hero;
	/**
	 * Scratch reference reused by the enemy loops in drawGame, checkCollisions and
	 * checkSpriteCollisions; it holds only the enemy being processed at that moment.
	 */
	public Enemy currentEnemy;
	/**
	 * The single shot in flight. A new shot is fired only while its outOfBounds flag is true, so
	 * at most one projectile is on screen at a time.
	 */
	public Harpoon projectile;
	public Thread gameThread = null;   // Thread for animation

	private boolean running = true; // Flag for the thread loop
	/**
	 * At 50 ms per frame the loop asks for about 20 repaints a second, so when paint keeps up the
	 * hero's 2 px step is about 40 px a second and the 7 px projectile step about 140 px a second.
	 */
	static final int FRAME_MILLIS = 50;

	/**
	 * Off-screen image, made at screen size on the first drawGame call; every play state draws
	 * into it and copies it to the screen with one drawImage, so a frame never shows half drawn.
	 */
	private static Image backBuffer = null;   // Back Buffer
	private static Image logoImage = null;        // logo / splash image
	private static Image fontImage = null;        // text image
	private static Image gameFontImage = null;        // game text image
	private static Image menuBgImage = null;
	private static Image spriteImageA = null;
	private static Image levelCompleteImage = null;
	private static Image gameOverImage = null;
	private static Image spriteImageB = null;
	private static Image elementsImage = null;
	private static Image spriteImageC = null;
	private static Image spriteImageD = null;
	private static Image bg1Image = null;
	private static Image bg2Image = null;
	private static Image bg3Image = null;
	private static Image bg4Image = null;
	private static Image powerUpsImage = null;
	private static Image menuOverImage = null;
	private static Image menuNormalImage = null;
	private static Image navigatorImage = null;
	/**
	 * Graphics of backBuffer, taken once when the buffer is made and used only by drawGame and the
	 * helpers it calls.
	 */
	private Graphics backGraphics;      // Back buffer graphics
	private static String[] aboutString = null;
	private static String scoreText;
	public static final Font textFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Device key code mapped to the FIRE game action. mainMenuKey, continueMenuKey and gameKey
	 * compare the raw key code with it on top of the fixed soft key and number key codes.
	 */
	public final int selectKeyCode = getKeyCode(Canvas.FIRE);
	public Player introPlayer;
	public Player losePlayer;
	public Player fishPlayer;
	public Player harpPlayer;
	public Player levelCompPlayer;
	public Player treasurePlayer;
	/**
	 * Set true by loadSound before it makes a player and back to false if that fails; the settings
	 * screen shows ON only when this and soundOn are both true.
	 */
	public static boolean soundLoaded = false;
	/**
	 * When false, playSound and stopSound do nothing. settingsKey toggles it, and a failed
	 * loadSound clears it.
	 */
	public static boolean soundOn = true;
	/**
	 * Screen state read by paint and keyPressed: 0 logo, 1 splash, 2 main menu, 3 no saved game, 4
	 * play, 5 sound settings, 6 help, 7 about, 8 pause menu, 9 high scores, 10 level intro, 11
	 * level complete, 12 game over, 13 loading, 14 life lost, 15 in-game message, 16 sending
	 * animation.
	 */
	public static byte gameState = 0;
	public static boolean spareFlagC = false;
	public static boolean spareFlagD = false;
	public static boolean spareFlagE = false;
	public static boolean spareFlagF = false;
	/**
	 * Top of the intro text. drawLevelScreen puts line n at textStartY + 14 * n, so with the value
	 * 30 that resetGame sets, page 1 runs from y 44 down to y 156.
	 */
	private static int textStartY = 0;
	private static int spareIntP = 30;
	/**
	 * Picks the branch of the loading state in paint. Branch 0 loads images and branches 2 to 4
	 * only redirect to game over, pause or level complete.
	 */
	private static int loadingStep = 0;
	private static int loadingTarget = 9;       // total steps to load.
	private static int spareIntS = 3;
	/**
	 * Count of loadGameImages steps done so far; the loading state ends once it reaches
	 * loadingTarget.
	 */
	private static int loadingProgress = 0;
	/**
	 * Length of powered play in seconds, set per level by initNewGame. updateHero ends powered
	 * play from it and drawStatusBar sizes the timer bar from it.
	 */
	private static int poweredSeconds = 0;
	private static int spareIntV;
	private static int spareIntW = 0;
	/**
	 * Which overlay drawMessageScreen shows: 7 is the level start prompt, 1 to 6 are the collected
	 * pickup kinds as in coinKind, and 0 is none.
	 */
	private static byte powerUpType = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Left edge of the maze in pixels. The constructor sets it to screenWidth / 2 - 84, which
	 * centres a 168 px span, for example 4 on a 176 px screen; tile col starts at mazeOffsetX +
	 * col * 14.
	 */
	public static int mazeOffsetX;
	/**
	 * Shared start time in ms. The logo and splash screens time themselves from it, play start
	 * sets it, and eating a power tile restarts it for getRemainingTime; selectMenuItem moves it
	 * forward by the paused time.
	 */
	private long stateStartTime = 0L;
	private long currentTime = 0L;
	/**
	 * Set when play is paused by the right soft key, by hideNotify or by the loading redirect;
	 * selectMenuItem uses it to move both timers forward by the paused time.
	 */
	private long pauseStart = 0L;
	private long elapsedA = 0L;
	private long elapsedB = 0L;
	/**
	 * Subtracted from the elapsed seconds in getRemainingTime; resetLevel sets it to 0.
	 */
	private long pausedSeconds = 0L;
	/**
	 * Time the current pickup appeared. getPowerUpSecondsLeft counts whole seconds from it, and
	 * drawGame removes the pickup once that count is above powerUpDuration.
	 */
	private long powerUpSpawnTime = 0L;
	private int powerUpSecondsOffset = 0;
	/**
	 * Grid size of the current level, taken from the level data in resetLevel. findFreeCell draws
	 * indices only from 1 to size - 2, so border cells are never picked.
	 */
	private static int mazeCols;
	private static int mazeRows;
	/**
	 * Enemies shot since the last resetLevel; checkSpriteCollisions uses it to choose the kill
	 * bonus.
	 */
	private static int killCount = 0;
	private Command backCommand;
	private byte sendingFrame = 0;
	private TextBox nameBox;
	/**
	 * Current level grid indexed [col][row], built by resetLevel. Tile codes as this class uses
	 * them: 0 dot, 1 and 2 walls, 3 power tile, 4 eaten or empty, 7 hero start, 8 enemy start;
	 * eating a tile writes 4 into it.
	 */
	public byte[][] maze;

	/**
	 * One row per weapon in the order knife, axe, gun, grenade, rocket, as initNewGame fills it.
	 * [row][0] is the available flag and [row][1] the shots left.
	 */
	public byte[][] powerUpCounts;
	public int spareModeE = 1;
	/**
	 * Seconds a pickup stays on the maze, set per level by initNewGame: 25 on levels 1 to 4 and 20
	 * after that.
	 */
	public int powerUpDuration;
	private boolean spareFlagA2 = false;
	public int spareIntG4 = 0;
	/**
	 * Movement request from the keys: 2 up, 8 down, 4 left, 6 right, 0 and 5 stop, 9 firing, which
	 * also stops. updateHeroMovement turns it into a speed each tick, and a wall hit resets it to
	 * 0.
	 */
	public byte heroDirection = 0;
	public static boolean spareFlagG = true;
	/**
	 * True while a game is paused. The menu then shows the Continue item and lets selection reach
	 * 0; when false, selection runs from 1 to 7.
	 */
	public static boolean pausedFlag = false;
	public static boolean spareFlagI = false;
	/**
	 * Set by updateHero when health runs out. While true, drawGame skips spawning and sprite
	 * collisions; resetLevel clears it.
	 */
	public static boolean heroDead = false;
	/**
	 * Allows one save per completed level: set true on moving to the next level and cleared after
	 * the save soft key is used.
	 */
	public static boolean canSave = true;
	/**
	 * True while a pickup is on the maze. spawnPowerUp makes a new one only when this is false, so
	 * there is at most one at a time.
	 */
	public static boolean coinActive = false;
	////// treasure flags ///////
	public static boolean knifeCollected = false;
	/**
	 * Each of these collected flags, knifeCollected through lifeCollected, is set the first time
	 * its pickup kind is collected in a game, and only that first time shows the explaining
	 * message. resetGame clears them.
	 */
	public static boolean axeCollected = false;
	public static boolean gunCollected = false;
	public static boolean grenadeCollected = false;
	public static boolean rocketCollected = false;
	public static boolean lifeCollected = false;
	/**
	 * When true, drawGame moves from play to state 15 after the frame, showing the overlay chosen
	 * by powerUpType; the left soft key clears it.
	 */
	public static boolean messageShown = false;
	/**
	 * These four block flags are set by checkHeroTileCollision when the hero runs into a wall on
	 * that side. updateHeroMovement reads them later in the same tick and then clears them, so
	 * each lasts one tick.
	 */
	public static boolean blockUp = false;
	public static boolean blockLeft = false;
	public static boolean blockRight = false;
	public static boolean blockDown = false;
	/**
	 * Current level, starting at 1. levelNumber % 4 picks the maze and background, so levels 1, 5
	 * and 9 share maze1 while levels 4 and 8 use maze4.
	 */
	private static byte levelNumber = 1;
	private static byte livesLeft = 3;
	/**
	 * Hero hit points. resetGame and resetLevel set it to 1, so a single damageHero(1) costs a
	 * life.
	 */
	private static byte heroHealth = 0;
	/**
	 * Ticks since death. updateHero waits until it passes 2, so the next state begins on the third
	 * tick after death.
	 */
	private static byte deathTicks = 0;
	/**
	 * Highlighted menu item: 0 Continue, 1 New game, 2 Load, 3 High scores, 4 Settings, 5 Help, 6
	 * About, 7 Quit, as selectMenuItem handles them.
	 */
	private static byte menuSelection = 1;
	private static byte deathCause = 0;
	private static byte spareByteL = 0;
	/**
	 * Most enemies alive at once in the level, from initNewGame.
	 */
	private static byte maxEnemies = 3;
	/**
	 * Total over all levels. roundScore is added to it when a level is completed or the game is
	 * lost, and this total is saved and compared with the high scores.
	 */
	private static int score = 0;
	/**
	 * Score of the top record as last read by drawHighScores; the RESET label shows only when it
	 * is above 0.
	 */
	private static int highScoreValue = 0;
	/**
	 * Points earned in the current level or life. resetLevel sets it to 0, and the status bar
	 * shows this value, not the total.
	 */
	private static int roundScore = 0;
	private static int levelTime = 0;
	private static int spareIntF = 0;
	private static int spareIntG = 0;
	private static int spareIntH = 30;
	private static int spareIntI = 40;
	private static int coinAnimFrame = 0;
	/**
	 * Pixel position of the pickup, the top left corner of its tile.
	 */
	private static int coinX = 0;
	private static int coinY = 0;
	/**
	 * Frame counter of the explosion in state 14. updateHero sets it to 1 at death, and drawGame
	 * raises it each tick up to 10.
	 */
	private static int zoneStep = 1;
	/**
	 * Store opened by openHighScoreStore and shared by the high score, save and load code; each
	 * user closes it when finished.
	 */
	private static RecordStore recordStore = null;

	public int imageLoadStep = 0;
	public int helpAnimFrame = 0;
	public int helpPage = 1;
	/**
	 * Tick counter for the blinking power tiles, reset after 50.
	 */
	public int panelAnimFrame = 0;
	/**
	 * Whole seconds of powered play so far, from getRemainingTime; the status bar fills 3 px of
	 * red per second of it.
	 */
	public int remainingTime = 0;
	public int spareIntM = 0;

	/**
	 * Kind of the current pickup: 1 extra life, 2 knife, 3 axe, 4 gun, 5 grenade, 6 rocket.
	 */
	public int coinKind = 0;
	public boolean blinkOn = true;
	/**
	 * True while an overlay holds the game, such as the START prompt. Movement and firing keys are
	 * ignored, and the left soft key toggles it.
	 */
	public boolean inMenu = true;
	/**
	 * Page of the level intro text, kept between 1 and 3 by gameKey.
	 */
	public byte introPage = 1;

	public Random random = new Random();   // For generating random numbers

	/**
	 * Caches the screen size in static fields, loads the sprite images, creates the hero and
	 * projectile, and starts the animation thread. Any failure ends the MIDlet through
	 * reportError. The first frames draw the logo, because gameState starts at 0.
	 */
	public GanjamanCanvas(ganjaman midlet) {
		this.midlet = midlet;
		// Get the dimensions of the display
		screenWidth = getWidth();
		screenHeight = getHeight();
		enemies = new Vector();
		//initialize the hero and the harpoon
		try {
			/** Loading of images done only once*/
			Hero.loadImages(); // Hero sprite
			Enemy.loadImages();       //Enemy sprite
			Harpoon.loadImages();

			// Temporary position; resetLevel later moves the hero onto a random start tile of the
			// maze.
			hero = new Hero(screenWidth / 2, screenHeight / 4, 12, 14, 0, false, screenWidth - 8, screenHeight
					- 30, 8, 0, this);
			projectile = new Harpoon(0, 0, 8, 8, 0, true, screenWidth, screenHeight
					- 20, 2, 0, (byte) 3, this);
			hero.setSpeed(0, 0);
			spareIntV = 160;
			mazeOffsetX = (screenWidth / 2) - 84;
		} catch (Exception e) {
			reportError(("Error in sprite Initializtion " + " : " + e.toString()), true);
		}

		if (!startThread()) {
			reportError("Exception in starting the thread", true);
		}
	}

	/*
	* This method starts a Thread
	* */
	public boolean startThread() {
		// Returns true once the thread has started. If start throws, reportError ends the MIDlet
		// and false is returned; an existing gameThread object is reused, and a new one is made
		// only when it is null.
		boolean flag = false;
		try {
			running = true;
			if (gameThread == null) {
				gameThread = new Thread(this);
			}
			gameThread.start();
			flag = true;
		} catch (Exception e) {
			reportError("Exception in startThread" + e.toString(), true);
			e.printStackTrace();
		}
		return flag;
	} // startThread()

	/**
	 * All game logic runs inside paint(), so each repaint() requested here is one game tick, one
	 * every FRAME_MILLIS. Speeds such as 2 px per tick are set by it.
	 */
	public void run() {
		// An exception from sleep or repaint ends the loop and, through reportError, the MIDlet.
		try {
			while (running) {
				//Call to paint
				repaint();
				//sleep for some time
				Thread.sleep(FRAME_MILLIS);
			}
		} catch (Exception e) {
			reportError("Exeption in run()" + e, true);
		}
	} // run()

	/**
	 * If the canvas is hidden during play (state 4), switches to the pause menu with Continue
	 * selected and records pauseStart, so Continue later moves the timers past the hidden time.
	 * Other states are left as they are.
	 */
	public void hideNotify() {
		try {
			if (gameState == 4) {
				gameState = 8;
				pauseStart = System.currentTimeMillis();
				pausedFlag = true;
				menuSelection = 0;
			}
		} catch (Exception e) {
			reportError("Exception in hideNotify" + e, false);
			gameState = 2;
		}
		repaint();
	}

	/**
	 * Draws one frame for the current gameState. In the play states it also advances the game, so
	 * every repaint is one tick, and several cases change gameState for the next frame.
	 */
	public void paint(Graphics graphics) {
		graphics.setFont(textFont);
		switch (gameState) {
			case 0:
				//paint background
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// logo screen
				loadLogoImage("/logo.png");
				graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				currentTime = System.currentTimeMillis();
				// loadLogoImage sets stateStartTime only when it loads the image, so the clock
				// starts on the first logo frame; the screen moves on once more than 2 whole
				// seconds have passed, for example at 3000 ms, since 3000 / 1000 = 3.
				if (((currentTime - stateStartTime) / 1000) > 2) {
					playSound(0);
					gameState = 1;
					// Clearing logoImage makes the next loadLogoImage call load the splash image
					// and restart the clock for it.
					logoImage = null;
					stateStartTime = 0;
					currentTime = 0;
				}
				// Asking for another repaint here keeps the timed screens updating besides the
				// thread's own repaints.
				repaint();
				break;
			case 1:
				//paint background
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// splash screen
				loadLogoImage("/splashScreen.png");
				graphics.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				currentTime = System.currentTimeMillis();
				if (((currentTime - stateStartTime) / 1000) > 2) {
					gameState = 2;
					logoImage = null;
					stateStartTime = 0;
					currentTime = 0;
					// The menu background and font images must exist before state 2 draws them, so
					// they are loaded on this change of state.
					loadMenuImages();
				}
				repaint();
				break;
			case 2:
			// The main menu and pause menu share this drawing; drawMainMenu adds the Continue item
			// only when pausedFlag is set.
			case 8:
				// main menu and pause menu are drawn the same way
				try {
					//paint background
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					// draw menu background
					graphics.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawMainMenu(graphics);
				} catch (Exception e) {
					reportError(("Error in Main Menu: " + e.toString()), true);
				}
				break;
			// Reached from Load when the saved record holds level 1; the right soft key returns to
			// the main menu.
			case 3:
				// no saved game
				graphics.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawCenteredFontText("No Game to Load".toCharArray(),
						(screenHeight / 2), graphics);
				drawSmallText(graphics, "BACK".toCharArray(),
						(screenWidth - 34), (screenHeight - 13));
				break;
			case 4:
			case 10:
			case 11:
			case 12:
			case 14:
			// All play related states go through drawGame, which switches on gameState again to
			// choose what to draw.
			case 15:
				// paint the game
				if (!drawGame(graphics)) {
					reportError("Exception in paintGame", true);
				}
				break;
			case 5:
			case 6:
			case 7:
			// These screens share a black background and the BACK label; each break inside the try
			// leaves the outer switch once its screen is drawn.
			case 9:
				try {
					//paint background
					graphics.setColor(0);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					drawSmallText(graphics, "BACK".toCharArray(),
							(screenWidth - 34), (screenHeight - 13));
					//Sound settings
					if (gameState == 5) {
						if (!drawSoundSettings(graphics)) {
							reportError("Exception in settingScreen", true);
						}
						break;
					}
					//Help screens
					if (gameState == 6) {
						if (!drawHelpScreen(graphics)) {
							reportError("Exception in helpScreen", true);
						}
						break;
					}
					//About us
					if (gameState == 7) {
						if (!drawAboutScreen(graphics)) {
							reportError("Exception in aboutScreen", true);
						}
						break;
					}
					//High score
					if (gameState == 9) {
						if (!drawHighScores(graphics)) {
							reportError("Exception in displayHighScore", true);
						}
						// highScoreValue was just set by drawHighScores from record 1 in this same
						// frame, so RESET shows only when a stored high score is above 0.
						if (highScoreValue > 0) {
							drawSmallText(graphics, "RESET".toCharArray(),
									2, (screenHeight - 13));
						}
					}
				} catch (Exception e) {
					reportError(("Error  in Settings: " + e.toString()), true);
				}
				break;
			//Case loading
			case 13:
				// Loading screen. With loadingStep 0, each frame runs one loadGameImages step, so
				// the bar grows by one unit per frame; if the elements image already exists,
				// progress jumps to 9 and play starts at once.
				try {
					//paint background
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					switch (loadingStep) {
						case 0:
							// load the game images step by step
							if (elementsImage == null) {
								loadGameImages();
							} else {
								loadingProgress = 9;
							}
							// With loadingTarget 9 and scale 6 the outline is 54 px wide, and each
							// completed step fills another 6 px.
							drawLoadingAnimation(graphics, loadingTarget,
									loadingProgress, 6);
							if (loadingProgress >= loadingTarget) {
								gameState = 4;
								// Play timing starts only after loading, so the load time does not
								// count.
								stateStartTime = System.currentTimeMillis();
							}
							break;
						case 1:
							drawLoadingAnimation(graphics, loadingTarget,
									loadingProgress, 6);
							if (loadingProgress >= loadingTarget) {
								gameState = 4;
							}
							break;
						case 2:
							gameState = 12;
							break;
						case 3:
							gameState = 8;
							pauseStart = System.currentTimeMillis();
							pausedFlag = true;
							menuSelection = 0;
							break;
						case 4:
							gameState = 11;
							break;
						default:
							break;
					}
				} catch (Exception e) {
					reportError(("Err in STATE_LOADING : " + e), true);
				}
				break;
			case 16:
				// sendingFrame counts ticks and is reset once it passes 20. Its value modulo 20
				// picks one to four dots, each kept for 5 ticks, for example frames 5 to 9 show
				// "Sending..".
				sendingFrame++;
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				//Sending animation
				if (sendingFrame % 20 < 5) {
					graphics.setColor(0, 10, 255);
					graphics.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
					drawSmallText(graphics, "Sending.".toCharArray(),
							25, (screenHeight / 2 + 3));
				} else if (sendingFrame % 20 < 10) {
					graphics.setColor(0, 10, 255);
					graphics.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
					drawSmallText(graphics, "Sending..".toCharArray(),
							25, (screenHeight / 2 + 3));
				} else if (sendingFrame % 20 < 15) {
					graphics.setColor(0, 10, 255);
					graphics.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
					drawSmallText(graphics, "Sending...".toCharArray(),
							25, (screenHeight / 2 + 3));
				} else {
					graphics.setColor(0, 10, 255);
					graphics.fillRect(10, screenHeight / 2, screenWidth - 20, 20);
					drawSmallText(graphics, "Sending....".toCharArray(),
							25, (screenHeight / 2 + 3));
				}
				if (sendingFrame > 20) {
					sendingFrame = 0;
				}
				break;
			default:
				// Any state without a case is treated as play.
				gameState = 4;
				break;
		} // switch (gameState)
	} //paint()

	///////////////Loading and Painting functions///////////
	/*
	* This method draws the animation of loading game images.
	* @param graphics graphics object of screen.
	* @param totalImages Total images in the game.
	* @param currentImage Number of image loaded till now.
	* @param scaleFactor Number of pixels used to represent one image in the loading.
	*/
	public boolean drawLoadingAnimation(Graphics graphics,
	                                    int totalImages,
	                                    int currentImage,
	                                    int scaleFactor) {
		// Draws the outline totalImages * scaleFactor px wide at x 78 and fills currentImage *
		// scaleFactor of it; with 9 images, scale 6 and 4 loaded, 24 of 54 px are filled.
		boolean flag = false;
		try {
			//Draw the loading string
			graphics.setColor(255, 255, 0);
			drawGameText(graphics, "Loading".toCharArray(),
					20, (screenHeight - 30));
			//Draw the total bar
			graphics.drawRect(78, (screenHeight - 30), (totalImages * scaleFactor), 6);
			//Draw the total loaded
			graphics.fillRect(78, (screenHeight - 30), (currentImage * scaleFactor), 6);
			flag = true;
		} catch (Exception e) {
			reportError(("Error in loadingAnimation() : " + e.toString()), true);
		}
		return flag;
	} //loadingAnimation


	/**
	 * Loads each menu image only if it is still null, so calling again is cheap; the images are
	 * static and stay loaded. A failure ends the MIDlet.
	 */
	public boolean loadMenuImages() {
		boolean flag = false;
		try {
			// menu background image
			if (menuBgImage == null) {
				menuBgImage = Image.createImage("/menuBg.png");
			}
			// menu rollover image
			if (menuOverImage == null) {
				menuOverImage = Image.createImage("/menu_over.png");
			}
			// menu normal image
			if (menuNormalImage == null) {
				menuNormalImage = Image.createImage("/menu_normal.png");
			}
			// small text image
			if (fontImage == null) {
				fontImage = Image.createImage("/font7x9.png");
			}
			// game font
			if (gameFontImage == null) {
				gameFontImage = Image.createImage("/gamefont.png");
			}
			// game over image
			if (gameOverImage == null) {
				gameOverImage = Image.createImage("/Gameover.png");
			}
			// level complete image
			if (levelCompleteImage == null) {
				levelCompleteImage = Image.createImage("/LevelComplete.png");
			}
			// navigator image
			if (navigatorImage == null) {
				navigatorImage = Image.createImage("/navigator.png");
			}
			//power ups
			if (powerUpsImage == null) {
				powerUpsImage = Image.createImage("/PowerUps.png");
			}
			flag = true;
		} catch (Exception e) {
			reportError(("Error in loadMenuImages() : " + e.toString()), true);
		}
		return flag;
	} //loadMenuImages()


	/*
	* This method loads images for the game, one step per call.
	*/
	public boolean loadGameImages() {
		// Does one step per call, chosen by loadingProgress: 0 loads the power-up sheet, 1 the
		// four backgrounds, 5 the elements sheet, and other values only count. If an image fails,
		// the increment is skipped and the same step runs again on the next frame.
		boolean flag = false;
		try {
			switch (loadingProgress) {
				//power ups
				case 0:
					if (powerUpsImage == null) {
						powerUpsImage = Image.createImage("/PowerUps.png");
					}
					break;
				//backgrounds
				case 1:
					if (bg1Image == null) {
						bg1Image = Image.createImage("/bg1.png");
					}
					if (bg2Image == null) {
						bg2Image = Image.createImage("/bg2.png");
					}
					if (bg3Image == null) {
						bg3Image = Image.createImage("/bg3.png");
					}
					if (bg4Image == null) {
						bg4Image = Image.createImage("/bg4.png");
					}
					break;
				case 3:
					imageLoadStep++;
					break;
				case 4:
					imageLoadStep++;
					break;
				case 5:
					if (elementsImage == null) {
						elementsImage = Image.createImage("/elements.png");
					}
					break;
				default:
					break;
			}
			// Counting every call, even those that load nothing, is what lets the loading state
			// reach its target of 9.
			loadingProgress++;
			flag = true;
		} catch (Exception e) {
			reportError(("Error IN loadGameImages() : " + e.toString()), false);
		}
		return flag;
	} //loadGameImages()

	/*
	* This method loads the logo image
	* @param path Input string containing logo path
	*/
	public boolean loadLogoImage(String path) {
		// Starts the screen timer only when a new image is loaded. If loading fails, a blank 1 x 1
		// image is used, so drawImage still works and the timer still runs, since stateStartTime
		// was set first.
		boolean flag = false;
		try {
			if (logoImage == null) {
				stateStartTime = System.currentTimeMillis();
				logoImage = Image.createImage(path);
			}
			flag = true;
		} catch (Exception e) {
			logoImage = Image.createImage(1, 1);
			reportError(("Error in paintLogoSplash : " + e.toString()), false);
		}
		return flag;
	} //loadLogoImage()

	//////////////Painting Helper Functions/////////////
	private void drawMainMenu(Graphics graphics) {
		// When not paused, the menu image is drawn from source row 17 at y 57, which hides the
		// Continue row but keeps every other item at the same screen y as in the paused layout (57
		// - 17 = 40). The highlight for item n is the matching slice of the rollover image at y 40
		// plus the slice's own offset, for example item 2 uses source y 36 at y 76.
		try {
			graphics.setColor(0xFFFFFF);
			if (pausedFlag) {
				graphics.drawImage(menuNormalImage, 45, 40, Graphics.LEFT | Graphics.TOP);
			} else {
				// without the "continue" item
				drawImageClipped(graphics, 45, 57, menuNormalImage, 0, 17, 87, 125);
			}
			// highlight the selected item
			for (int w = 0; w < 8; w++) {
				switch (menuSelection) {
					case 0:
						drawImageClipped(graphics, 45, 40, menuOverImage, 0, 0, 87, 12);
						break;
					case 1:
						drawImageClipped(graphics, 45, 58, menuOverImage, 0, 18, 87, 14);
						break;
					case 2:
						drawImageClipped(graphics, 45, 76, menuOverImage, 0, 36, 87, 14);
						break;
					case 3:
						drawImageClipped(graphics, 45, 96, menuOverImage, 0, 56, 87, 14);
						break;
					case 4:
						drawImageClipped(graphics, 45, 114, menuOverImage, 0, 74, 87, 14);
						break;
					case 5:
						drawImageClipped(graphics, 45, 134, menuOverImage, 0, 94, 87, 14);
						break;
					case 6:
						drawImageClipped(graphics, 45, 152, menuOverImage, 0, 112, 87, 14);
						break;
					case 7:
						drawImageClipped(graphics, 45, 172, menuOverImage, 0, 132, 87, 14);
						break;
					default:
						break;
				}
			}
			//draw softkey labels
			graphics.setColor(184, 76, 104);
			drawSmallText(graphics, "SELECT".toCharArray(),
					2, (screenHeight - 13));
		} catch (Exception e) {
			reportError("Err in DrawMain menu : " + e, false);
		}
	} // drawMainMenu()

	/*
	* Draws the text horizontally centred with the small font.
	*/
	public static boolean drawCenteredFontText(char[] param,
	                                           int y, Graphics graphics) {
		// Centres by half the text width at 7 px per glyph. "HELP" on a 176 px screen starts at 88
		// - 14 = 74. Errors are swallowed and give false.
		boolean flag = false;
		try {
			flag = drawSmallText(graphics, param,
					(screenWidth / 2) - ((param.length * 7) / 2), y);
		} catch (Exception exception) {
		}
		return flag;
	} //drawCenteredFontText()

	/*
	* Draws the text horizontally centred with the game font.
	*/
	public static boolean drawCenteredGameFontText(char[] param,
	                                               int y, Graphics graphics) {
		// Same centring as drawCenteredFontText, but with the game font image.
		boolean flag = false;
		try {
			flag = drawGameText(graphics, param,
					(screenWidth / 2) - ((param.length * 7) / 2), y);
		} catch (Exception exception) {
		}
		return flag;
	} //drawCenteredGameFontText()

	public boolean drawSoundSettings(Graphics graphics) {
		// The ">>" marker sits 20 px left of the selected option. The ON row is marked only when
		// soundOn and soundLoaded are both true, so sound that never loaded shows as OFF.
		boolean flag = false;
		try {
			//X coordinate of "ON/OFF"
			int optionX = 80;
			//Y coordinate of "ON"
			int startY = 70;
			//The Difference Between The Two Lines
			int lineGap = 20;
			//Draw the menu title
			flag = drawCenteredFontText("SOUND SETTINGS".toCharArray(),
					40, graphics);
			if (soundOn && soundLoaded) {
				graphics.setColor(255, 0, 0);
				drawSmallText(graphics, ">>".toCharArray(),
						(optionX - 20), (startY - 2));
				graphics.setColor(255, 255, 0);
				drawSmallText(graphics, "Off ".toCharArray(),
						optionX, (startY + lineGap));
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				drawSmallText(graphics, "On ".toCharArray(),
						optionX, startY);
				graphics.setColor(255, 0, 0);
				drawSmallText(graphics, "Sound ON ".toCharArray(),
						55, (startY + lineGap + 20));
			} else {
				graphics.setColor(255, 255, 0);
				drawSmallText(graphics, "On ".toCharArray(),
						optionX, startY);
				graphics.setColor(255, 0, 0);
				drawSmallText(graphics, ">>".toCharArray(),
						(optionX - 20), (startY + lineGap - 2));
				graphics.setColor(255, 255, 0);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				drawSmallText(graphics, "Off ".toCharArray(),
						optionX, (startY + lineGap));
				graphics.setColor(255, 0, 0);
				drawSmallText(graphics, "Sound OFF".toCharArray(),
						55, (startY + lineGap + 20));
			}
			flag = true;
		} catch (Exception e) {
			reportError(("Exception in menuOptions" + e.toString()), false);
		}
		return flag;
	} //drawSoundSettings()

	/*
	* This method shows the about us screen.
	*/
	public boolean drawAboutScreen(Graphics graphics) {
		// Rebuilds the wrapped text on every frame. A '*' in the text forces a new line, lines are
		// drawn 20 px apart from y 60, and the address line goes below the last one.
		boolean flag = false;
		try {
			int startY;
			int w;
			//Draw the title
			drawCenteredFontText("ABOUT US".toCharArray(),
					40, graphics);
			startY = 60;
			//gap between the lines
			w = 20;
			graphics.setColor(255, 255, 0);
			if (aboutString != null) {
				aboutString = null;
			}
			System.gc();
			Runtime.getRuntime().gc();
			// wrapText may leave null entries, for example in unused slots of its array, so the
			// loop below skips nulls.
			aboutString = wrapText(
					"Pixel Harbor is a *company dedicated *to making fun games. *For more details *log on to  ", 0, 0);
			for (int i = 0; i < aboutString.length; i++) {
				if (aboutString[i] != null) {
					drawCenteredFontText(aboutString[i].toCharArray(), startY,
							graphics);
					startY = startY + w;
				}
			}
			drawCenteredFontText("www.pixelharbor.example.".toCharArray(),
					startY, graphics);
			flag = true;
		} catch (Exception e) {
			reportError(("Exception in aboutScreen" + e.toString()), false);
		}
		return flag;
	} //drawAboutScreen()

	/*
	* This method shows the help screen.
	*/
	public boolean drawHelpScreen(Graphics graphics) {
		// Page 1 lists the keys; page 2 shows each pickup icon with its text. The icons switch
		// between two 13 px frames every 5 ticks (helpAnimFrame % 10 below 5), and the counter is
		// reset after 50.
		boolean flag = false;
		try {
			//draw the title
			flag = drawCenteredFontText("HELP".toCharArray(),
					30, graphics);
			switch (helpPage) {
				//Keys
				case 1: {
					int startX = 25;
					int startY = 60;
					int w = 17;
					graphics.setColor(255, 255, 0);
					if (aboutString != null) {
						aboutString = null;
					}
					System.gc();
					Runtime.getRuntime().gc();
					aboutString = wrapText(
							"2   - Move Up *8   - Move Down *4   - Move Left *6   - Move Right *5   - Fire ", 0, 0);
					for (int i = 0; i < aboutString.length; i++) {
						if (aboutString[i] != null) {
							drawSmallText(graphics, aboutString[i].toCharArray(),
									startX, startY);
							startY = startY + w;
						}
					}
					// Navigator arrow at the bottom centre; page 2 uses the other arrow frame,
					// source y 0 instead of 7.
					drawImageClipped(graphics, (screenWidth / 2) - 5,
							screenHeight - 10, navigatorImage, 0, 7, 11, 6);
					break;
				}
				//Power ups
				case 2: {
					helpAnimFrame++;
					int startX = 15;
					int startY = 25;
					int frames = 10;
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 30, powerUpsImage,
								52, 0, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 30, powerUpsImage,
								65, 0, 13, 13);
					}
					drawSmallText(graphics, "Extra life".toCharArray(),
							startX + 15, (startY + 32));
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 50, powerUpsImage,
								0, 0, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 50, powerUpsImage,
								13, 0, 13, 13);
					}
					drawSmallText(graphics, "Knife Fire:You can".toCharArray(),
							startX + 15, (startY + 45));
					drawSmallText(graphics, "Fire 3 times".toCharArray(),
							startX + 15, (startY + 57));
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 74, powerUpsImage,
								26, 0, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 74, powerUpsImage,
								39, 0, 13, 13);
					}
					drawSmallText(graphics, "Axe Fire:You can".toCharArray(),
							startX + 15, (startY + 69));
					drawSmallText(graphics, "Fire 2 times".toCharArray(),
							startX + 15, (startY + 79));
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 97,
								powerUpsImage, 0, 13, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 97,
								powerUpsImage, 13, 13, 13, 13);
					}
					drawSmallText(graphics, "Gun Fire:You can".toCharArray(),
							startX + 15, (startY + 93));
					drawSmallText(graphics, "Fire 5 times".toCharArray(),
							startX + 15, (startY + 103));
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 120, powerUpsImage,
								26, 13, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 120, powerUpsImage,
								39, 13, 13, 13);
					}
					drawSmallText(graphics, "Hand grenade:You can".toCharArray(),
							startX + 15, (startY + 115));
					drawSmallText(graphics, "Fire 2 times".toCharArray(),
							startX + 15, (startY + 125));
					if (helpAnimFrame % frames < 5) {
						drawImageClipped(graphics, startX, startY + 143,
								powerUpsImage, 52, 13, 13, 13);
					} else {
						drawImageClipped(graphics, startX, startY + 143,
								powerUpsImage, 65, 13, 13, 13);
					}
					drawSmallText(graphics, "Rocket launcher:You".toCharArray(),
							startX + 15, (startY + 138));
					drawSmallText(graphics, "can Fire 1 time".toCharArray(),
							startX + 15, (startY + 148));
					drawImageClipped(graphics, (screenWidth / 2) - 5,
							screenHeight - 10, navigatorImage, 0, 0, 11, 6);
					break;
				}
				default:
					break;
			}
			if (helpAnimFrame > 50) {
				helpAnimFrame = 0;
			}

			flag = true;
		} catch (Exception exception) {
			reportError(("Exception in helpScreens" + exception.toString()), false);
		}
		return flag;
	} //drawHelpScreen()

	/*
	* This method sets the String passed as argument in Center of screen
	*/
	public static boolean drawCenteredString(String s, int y, Graphics graphics) {
		// Centres with (width - length * 7) / 2, which can round one pixel apart from
		// drawCenteredFontText: 5 characters on 176 px give 70 here and 71 there.
		boolean flag = false;
		try {
			drawSmallText(graphics, s.toCharArray(),
					(screenWidth - (s.length() * 7)) / 2, y);
			flag = true;
		} catch (Exception e) {
			System.out.println("bug in setCenteralignment" + e.toString());
		}
		return flag;
	}

	///////////////Generic Error Handling Function///

	public void reportError(String string, boolean doExit) {
		// Prints the message. With doExit true, it drops the thread reference and asks the MIDlet
		// to exit; with false, the caller goes on.
		System.out.println(string);
		if (doExit) {
			gameThread = null;
			midlet.exit();
		}
	}

	////////////////////Games related paint functions/////
	public boolean drawGame(Graphics graphics) {
		// For state 4, each tick runs, in order: spawning, tile collisions, maze drawing,
		// movement, pickup, enemies, sprite collisions, hero update and status bar. Tile
		// collisions come before movement so updateHeroMovement sees this tick's block flags.
		// Other play states draw their screen; every state ends with one copy of the buffer to the
		// screen.
		boolean flag = false;
		try {
			//create the back buffer
			if (backBuffer == null) {
				backBuffer = Image.createImage(screenWidth, screenHeight);
				backGraphics = backBuffer.getGraphics();
			}
			//choose a graphics function based on the current state of the game
			switch (gameState) {
				case 4:
					//paint background
					backGraphics.setColor(91, 174, 255);
					backGraphics.fillRect(0, 0, screenWidth, screenHeight);
					// Spawning stops while the hero is dead, so the explosion plays without new
					// enemies or pickups.
					if (!heroDead) {
						spawnEnemy();
					}
					if (!heroDead) {
						spawnPowerUp();
					}
					checkCollisions();
					drawMazeTiles(backGraphics);
					// Every movement code from the keys is listed, so updateHeroMovement runs on
					// each tick of normal play.
					if (heroDirection == 6 || heroDirection == 8 || heroDirection == 4
							|| heroDirection == 2 || heroDirection == 0
							|| heroDirection == 5 || heroDirection == 9) {
						updateHeroMovement();
					}
					if (coinActive) {
						animatePowerUp(backGraphics, coinX, coinY, coinKind);
						// The pickup disappears once more whole seconds than powerUpDuration have
						// passed since it appeared: with 25 it is removed 26 s after spawning, not
						// counting pauses.
						if (getPowerUpSecondsLeft() > powerUpDuration) {
							coinActive = false;
						}
					}
					//move enemies, randomly changing their turning direction
					for (int i = 0; i < enemies.size(); i++) {
						currentEnemy = (Enemy) enemies.elementAt(i);
						// roll is 0 to 21. A remainder modulo 20 of 0 (roll 0 or 20) sets turn
						// direction 1, and a remainder of 1 (roll 1 or 21) sets 0, so each enemy
						// changes its turning sense with a chance of 4 in 22 per tick.
						byte roll = (byte) randomInt(0, 21);
						if (!currentEnemy.outOfBounds) {
							if ((roll % 20) == 0) {
								currentEnemy.direction = 1;
							} else if ((roll % 20) == 1) {
								currentEnemy.direction = 0;
							}
							currentEnemy.draw(backGraphics);
						}
					}
					for (int i = 0; i < enemies.size(); i++) {
						currentEnemy = (Enemy) enemies.elementAt(i);
						randomInt(0, 21);
						if (!currentEnemy.outOfBounds) {
							currentEnemy.draw(backGraphics);
						}
					}
					//destroy enemies if they are outside
					for (int i = 0; i < enemies.size(); i++) {
						currentEnemy = (Enemy) enemies.elementAt(i);
						if (currentEnemy.outOfBounds) {
							enemies.removeElement(currentEnemy);
						}
					}
					//check for sprite collisions with harpoon and hero
					if (!heroDead) {
						checkSpriteCollisions(backGraphics);
					}
					// paint hero
					updateHero();
					hero.draw(backGraphics);
					if (!projectile.outOfBounds) {
						projectile.draw(backGraphics);
					}
					if (messageShown) {
						// The frame is still finished and shown; the message screen follows on the
						// next tick.
						gameState = 15;
					}
					// A level is complete when no dot tile (0) is left. The round's points join
					// the total, and the level complete tune starts.
					if (isLevelComplete()) {
						score = score + roundScore;
						playSound(4);
						gameState = 11;
					}
					if (!messageShown) {
						drawStatusBar(backGraphics);
					}
					break;
				//level intro screen
				case 10:
					flag = drawLevelScreen(backGraphics, levelNumber, (byte) 2);
					if (!flag) {
						reportError("Exception in levelScreens", false);
					}
					break;
				//Level complete screen
				case 11:
					// Level complete screen; SAVE is offered on the left soft key until a save has
					// been made for this level.
					flag = drawLevelScreen(backGraphics, levelNumber, (byte) 1);
					if (!flag) {
						reportError("Exception in levelScreens", false);
					}
					if (canSave) {
						drawSmallText(backGraphics, "SAVE".toCharArray(),
								2, (screenHeight - 11));
					}
					break;
				//Game over screen
				case 12:
					// Game over screen. Passing 1 as the round only reaches the default branch of
					// drawLevelScreen.
					flag = drawLevelScreen(backGraphics, 1, (byte) 3);
					if (!flag) {
						reportError("Exception in levelScreens", false);
					}
					break;
				//Destroyed screen: explosion animation
				case 14:
					// Explosion: zoneStep 1 and 2 draw a 15 x 13 frame, 3 and 4 a 23 x 19 one, 5
					// and 6 a 35 x 29 one, and 7 to 9 a 62 x 49 one, each placed to centre around
					// the hero; at 10 the default frame is drawn from source x 200.
					switch (zoneStep) {
						case 1:
							drawHeroFrame(hero.x - 7, hero.y - 6, 15, 13, 0, 37,
									Enemy.images[2], backGraphics);
							break;
						case 2:
							drawHeroFrame(hero.x - 7, hero.y - 6, 15, 13, 0, 37,
									Enemy.images[2], backGraphics);
							break;
						case 3:
							drawHeroFrame(hero.x - 11, hero.y - 9, 23, 19, 16, 31,
									Enemy.images[2], backGraphics);
							break;
						case 4:
							drawHeroFrame(hero.x - 11, hero.y - 9, 23, 19, 16, 31,
									Enemy.images[2], backGraphics);
							break;
						case 5:
							drawHeroFrame(hero.x - 17, hero.y - 15, 35, 29, 40, 21,
									Enemy.images[2], backGraphics);
							break;
						case 6:
							drawHeroFrame(hero.x - 17, hero.y - 15, 35, 29, 40, 21,
									Enemy.images[2], backGraphics);
							break;
						case 7:
							drawHeroFrame(hero.x - 31, hero.y - 20, 62, 49, 76, 1,
									Enemy.images[2], backGraphics);
							break;
						case 8:
							drawHeroFrame(hero.x - 31, hero.y - 20, 62, 49, 76, 1,
									Enemy.images[2], backGraphics);
							break;
						case 9:
							drawHeroFrame(hero.x - 31, hero.y - 20, 62, 49, 76, 1,
									Enemy.images[2], backGraphics);
							break;
						default:
							drawHeroFrame(hero.x - 30, hero.y - 20, 61, 50, 200, 0,
									Enemy.images[2], backGraphics);
							break;
					}
					zoneStep++;
					if (zoneStep > 10) {
						zoneStep = 10;
					}
					// Redraws the bottom 30 px of the level background, so the status bar area is
					// cleared under the CONTINUE soft key. levelNumber % 4 picks the same
					// background drawMazeTiles uses, with 0 meaning bg4.
					switch (levelNumber % 4) {
						case 1:
							drawImageClipped(backGraphics, 0, screenHeight - 30,
									bg1Image, 0, screenHeight - 30, screenWidth, 30);
							break;
						case 2:
							drawImageClipped(backGraphics, 0, screenHeight - 30,
									bg2Image, 0, screenHeight - 30, screenWidth, 30);
							break;
						case 3:
							drawImageClipped(backGraphics, 0, screenHeight - 30,
									bg3Image, 0, screenHeight - 30, screenWidth, 30);
							break;
						case 0:
							drawImageClipped(backGraphics, 0, screenHeight - 30,
									bg4Image, 0, screenHeight - 30, screenWidth, 30);
							break;
						default:
							break;
					}
					//softkey
					backGraphics.setColor(0, 0, 0);
					backGraphics.fillRect(screenWidth - 60, screenHeight - 14, 60, 14);
					drawSmallText(backGraphics, "CONTINUE".toCharArray(),
							(screenWidth - 58), (screenHeight - 11));
					flag = true;
					break;
				case 15:
					drawMessageScreen(backGraphics);
					break;
				default:
					break;
			}
			//copy the backbuffer on the main graphics & update the screen.
			graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			flag = true;
		} catch (Exception e) {
			reportError("Exception in paintGame" + e.toString(), false);
		}
		return flag;
	} //drawGame()

	/*
	* This method detects if a particular level is complete or not.
	*/
	public boolean isLevelComplete() {
		// Returns true when no tile is still 0 (a dot), and stops at the first column that has
		// one. Tiles 3 and 7 left on the maze do not hold back completion; an exception, such as a
		// maze not yet built, gives false.
		boolean flag = true;
		try {
			for (int i = 0; i < maze.length; i++) {
				for (int j = 0; j < maze[i].length; j++) {
					if (maze[i][j] == 0) {
						flag = false;
						break;
					}
				}
				if (!flag) {
					return flag;
				}
			}
		} catch (Exception e) {
			flag = false;
			reportError("Exception in paintGame" + e.toString(), false);
		}
		return flag;
	} //isLevelComplete()

	/*
	* This method checks for collisions of the entire game.
	*/
	public boolean checkCollisions() {
		// Visits every tile and tests it according to its code. A tile at col 3, row 2 with
		// mazeOffsetX 4 is at (46, 28). Dots, power tiles and the start tile only interact with
		// the hero. Walls are tested against each live enemy whose phase is below 7, then the
		// hero, then the projectile if it is in flight. The result is that of the last test made.
		boolean flag = false;
		try {
			for (int col = 0; col < maze.length; col++) {
				for (int row = 0; row < maze[col].length; row++) {
					int tileX = mazeOffsetX + (col * 14);
					int tileY = row * 14;
					//check out the type of tile & check for the required kind of collision accordingly
					switch (maze[col][row]) {
						case 0:
						case 3:
						case 7:
							flag = checkHeroTileCollision(tileX, tileY,
									col, row, maze[col][row]);
							break;
						case 1:
						case 2:
							for (int i = 0; i < enemies.size(); i++) {
								currentEnemy = (Enemy) enemies.elementAt(i);
								if (!currentEnemy.outOfBounds
										&& currentEnemy.phase < 7) {
									flag = checkEnemyTileCollision(tileX, tileY,
											col, row, maze[col][row], currentEnemy);
								}
							}
							//check for hero collision
							flag = checkHeroTileCollision(tileX, tileY,
									col, row, maze[col][row]);
							//check for bullet collision
							if (!projectile.outOfBounds) {
								flag = checkBulletCollision(tileX, tileY,
										col, row, maze[col][row]);
							}
							break;
						case 4:
							flag = true;
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			reportError("Error in checkCollission:" + e.toString(), false);
		}
		return flag;
	} //checkCollisions()

	/*
	* This method tests for collision between hero & the maze i.e. Tile
	* @param tileX X co-ordinate of the tile
	* @param tileY Y co-ordinate of the tile
	* @param col Column number of the tile.
	* @param row Row number of the tile.
	* @param tile Type of the tile.
	*/
	public boolean checkHeroTileCollision(int tileX, int tileY, int col,
	                                      int row, byte tile) {
		// The hero box is narrowed (y + 2, width - 2, height - 4) so he fits through 14 px
		// corridors. Only the edge facing the move is tested: right edge for facing 0, left for 1,
		// bottom for 2, top for 3. Eating a dot adds 100, a power tile adds 500 and starts powered
		// play, and both set the tile to 4; a wall stops the hero and sets the block flag for that
		// side.
		boolean flag = false;
		int heroX = hero.x;
		int heroY = hero.y + 2;
		int heroWidth = hero.width - 2;
		int heroHeight = hero.height - 4;
		int facing = hero.facing;
		try {
			switch (facing) {
				case 0:
					switch (tile) {
						case 0:
						case 7: {
							int frontX = hero.x + 2;
							int frontWidth = hero.width - 6;
							// For dots the leading edge is taken another 4 px inside the sprite (x
							// + 2 + width - 6), so a dot is eaten only once the hero is well into
							// its tile.
							if (frontX + frontWidth >= tileX && frontX + frontWidth <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								//eat the dot
								if (tile == 0) {
									roundScore = roundScore + 100;
								}
								maze[col][row] = 4;
							}
							break;
						}
						case 1:
						case 2:
							if (heroX + heroWidth >= tileX && heroX + heroWidth <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								heroDirection = 0;
								// A wall stops the hero; states 9 and 10 become 10, so powered
								// play goes on, and other states become 7.
								if (hero.state != 9 && hero.state != 10) {
									hero.state = 7;
								} else {
									hero.state = 10;
								}
								blockRight = true;
							}
							break;
						case 3: {
							int frontX = hero.x + 2;
							int frontWidth = hero.width - 6;
							if (frontX + frontWidth >= tileX && frontX + frontWidth <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								// Starts the power-up timer read by getRemainingTime(). The hero
								// stays powered (state 9 or 10) until more whole seconds than
								// poweredSeconds have passed, e.g. 16 s on level 1, where
								// poweredSeconds is 15. stateStartTime is also used by the splash
								// screens and at level start.
								stateStartTime = System.currentTimeMillis();
								hero.state = 9;
								roundScore = roundScore + 500;
								maze[col][row] = 4;
							}
							break;
						}
						default:
							break;
					}
					break;
				case 1:
					switch (tile) {
						case 0:
						case 7: {
							int frontX = hero.x + 4;
							if (frontX >= tileX && frontX <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								//eat the dot
								if (tile == 0) {
									roundScore = roundScore + 100;
								}
								// Tile 7, the start tile, is eaten like a dot but scores nothing;
								// tiles 0 and 7 both become 4.
								maze[col][row] = 4;
							}
							break;
						}
						case 1:
						case 2:
							if (heroX >= tileX && heroX <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								if (hero.state != 9 && hero.state != 10) {
									hero.state = 7;
								} else {
									hero.state = 10;
								}
								heroDirection = 0;
								blockLeft = true;
							}
							break;
						case 3: {
							int frontX = hero.x + 4;
							if (frontX >= tileX && frontX <= tileX + 14
									&& (heroY >= tileY && heroY < tileY + 14
									|| heroY + heroHeight > tileY && heroY + heroHeight <= tileY + 14)) {
								stateStartTime = System.currentTimeMillis();
								hero.state = 9;
								roundScore = roundScore + 500;
								maze[col][row] = 4;
							}
							break;
						}
						default:
							break;
					}
					break;
				case 2:
					switch (tile) {
						case 0:
						case 7: {
							int frontY = hero.y + 2;
							int frontHeight = hero.height - 6;
							if (frontY + frontHeight >= tileY && frontY + frontHeight <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								//eat the dot
								if (tile == 0) {
									roundScore = roundScore + 100;
								}
								maze[col][row] = 4;
							}
							break;
						}
						case 1:
						case 2:
							if (heroY + heroHeight >= tileY && heroY + heroHeight <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								heroDirection = 0;
								if (hero.state != 9 && hero.state != 10) {
									hero.state = 7;
								} else {
									hero.state = 10;
								}
								blockDown = true;
							}
							break;
						case 3: {
							int frontY = hero.y + 2;
							int frontHeight = hero.height - 6;
							if (frontY + frontHeight >= tileY && frontY + frontHeight <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								stateStartTime = System.currentTimeMillis();
								hero.state = 9;
								roundScore = roundScore + 500;
								maze[col][row] = 4;
							}
							break;
						}
						default:
							break;
					}
					break;
				case 3:
					switch (tile) {
						case 0:
						case 7: {
							int frontY = hero.y + 2;
							if (frontY >= tileY && frontY <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								//eat the dot
								if (tile == 0) {
									roundScore = roundScore + 100;
								}
								maze[col][row] = 4;
							}
							break;
						}
						case 1:
						case 2:
							if (heroY >= tileY && heroY <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								heroDirection = 0;
								if (hero.state != 9 && hero.state != 10) {
									hero.state = 7;
								} else {
									hero.state = 10;
								}
								blockUp = true;
							}
							break;
						case 3: {
							int frontY = hero.y + 2;
							if (frontY >= tileY && frontY <= tileY + 14
									&& (heroX >= tileX && heroX < tileX + 14
									|| heroX + heroWidth > tileX && heroX + heroWidth <= tileX + 14)) {
								stateStartTime = System.currentTimeMillis();
								hero.state = 9;
								roundScore = roundScore + 500;
								maze[col][row] = 4;
							}
							break;
						}
						default:
							break;
					}
					break;
				default:
					break;
			} // switch: hero direction
			flag = true;
		} catch (Exception e) {
			reportError("Error in checkHeroCollission :" + e.toString(), false);
		}
		return flag;
	} //checkHeroTileCollision()

	/*
	* This method checks for collision of the harpoon and the maze.
	* @param tileX X co-ordinate of the tile
	* @param tileY Y co-ordinate of the tile
	* @param col Column number of the tile.
	* @param row Row number of the tile.
	* @param tile Type of the tile.
	*/
	public boolean checkBulletCollision(int tileX, int tileY, int col,
	                                    int row, byte tile) {
		// Tests the projectile's leading edge by its facing. Each pair of ranges joined by ||
		// covers the closed range from the tile edge to tile edge + 14. Only tile 1 stops the
		// shot, by setting animating; tile 2 does not react here, so shots pass it.
		boolean flag = false;
		int bulletX = projectile.x;
		int bulletY = projectile.y + 1;
		int bulletWidth = projectile.width;
		int bulletHeight = projectile.height;
		int facing = projectile.facing;
		try {
			switch (facing) {
				case 0:
					if ((bulletX + bulletWidth >= tileX && bulletX + bulletWidth < tileX + 14
							|| bulletX + bulletWidth > tileX && bulletX + bulletWidth <= tileX + 14)
							&& (bulletY >= tileY && bulletY < tileY + 14
							|| bulletY + bulletHeight > tileY && bulletY + bulletHeight <= tileY + 14)) {
						switch (tile) {
							case 1:
								projectile.animating = true;
								break;
							default:
								break;
						}
					}
					break;
				case 1:
					if ((bulletX >= tileX && bulletX < tileX + 14
							|| bulletX > tileX && bulletX <= tileX + 14)
							&& (bulletY >= tileY && bulletY < tileY + 14
							|| bulletY + bulletHeight > tileY && bulletY + bulletHeight <= tileY + 14)) {
						switch (tile) {
							case 1:
								projectile.animating = true;
								break;
							default:
								break;
						}
					}
					break;
				case 2:
					if ((bulletY + bulletHeight >= tileY && bulletY + bulletHeight < tileY + 14
							|| bulletY + bulletHeight > tileY && bulletY + bulletHeight <= tileY + 14)
							&& (bulletX >= tileX && bulletX < tileX + 14
							|| bulletX + bulletWidth > tileX && bulletX + bulletWidth <= tileX + 14)) {
						switch (tile) {
							case 1:
								projectile.animating = true;
								break;
							default:
								break;
						}
					}
					break;
				case 3:
					if ((bulletY >= tileY && bulletY < tileY + 14
							|| bulletY > tileY && bulletY <= tileY + 14)
							&& (bulletX >= tileX && bulletX < tileX + 14
							|| bulletX + bulletWidth > tileX && bulletX + bulletWidth <= tileX + 14)) {
						switch (tile) {
							case 1:
								projectile.animating = true;
								break;
							default:
								break;
						}
					}
					break;
				default:
					break;
			}
			flag = true;
		} catch (Exception e) {
			reportError("Error in checkBulletCollission :" + e.toString(), false);
		}
		return flag;
	} //checkBulletCollision()

	/*
	* This method paints the background & the maze contents.
	*/
	public boolean drawMazeTiles(Graphics graphics) {
		// Draws the level background chosen by levelNumber % 4, then the tiles: a power tile (3)
		// blinks between two 5 x 5 frames, showing the first when panelAnimFrame % 10 is 6 to 9,
		// and tiles 4 and 8 get an 8 x 8 grey square inset 3 px. Other codes draw nothing here. A
		// failure ends the MIDlet.
		boolean flag = false;
		int tileX = 0;
		int tileY = 0;
		try {
			switch (levelNumber % 4) {
				case 0:
					graphics.drawImage(bg4Image, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					graphics.drawImage(bg1Image, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					graphics.drawImage(bg2Image, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					graphics.drawImage(bg3Image, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				default:
					break;
			}
			graphics.setColor(148, 147, 147);
			panelAnimFrame++;
			for (int col = 0; col < maze.length; col++) {
				for (int row = 0; row < maze[col].length; row++) {
					tileX = mazeOffsetX + (col * 14);
					tileY = row * 14;
					switch (maze[col][row]) {
						case 3:
							if (panelAnimFrame % 10 > 5) {
								drawImageClipped(graphics, tileX + 4, tileY + 4,
										elementsImage, 14, 22, 5, 5);
								break;
							}
							drawImageClipped(graphics, tileX + 4, tileY + 4,
									elementsImage, 20, 22, 5, 5);
							break;
						case 4:
						case 8:
							graphics.fillRect(tileX + 3, tileY + 3, 8, 8);
							break;
						default:
							break;
					}
				} // for: columns
			} // for: rows
			if (panelAnimFrame > 50) {
				panelAnimFrame = 0;
			}
			flag = true;
		} catch (Exception exception) {
			reportError(("Error in drawPanels :  " + exception.toString()), true);
		}
		return flag;
	} //drawMazeTiles()

	/*
	* This method tests for collision between an enemy & the maze and turns the enemy.
	* @param tileX X co-ordinate of the tile
	* @param tileY Y co-ordinate of the tile
	* @param col Column number of the tile.
	* @param row Row number of the tile.
	* @param tile Type of the tile.
	* @param enemy Enemy to test.
	*/
	public boolean checkEnemyTileCollision(int tileX, int tileY, int col,
	                                       int row, byte tile, Enemy enemy) {
		// Enemy facing differs from the hero's: 0 moves left, 1 right, 2 down and 3 up, at 1 px
		// per tick. When the leading edge enters a wall tile, the enemy turns 90 degrees and picks
		// a new random turning sense. Sense 0 turns clockwise on screen (left to up, up to right,
		// right to down, down to left); sense 1 turns the other way.
		boolean flag = false;
		//Enemy Speed
		int space = 1;
		int enemyX = enemy.x;
		int enemyY = enemy.y;
		int enemyWidth = enemy.width;
		int enemyHeight = enemy.height;
		int facing = enemy.facing;
		byte direction = enemy.direction;
		try {
			switch (direction) {
				// turning one way
				case 0:
					switch (facing) {
						case 0:
							if (enemyX >= tileX && enemyX <= tileX + 14
									&& (enemyY >= tileY && enemyY < tileY + 14
									|| enemyY + enemyHeight > tileY && enemyY + enemyHeight <= tileY + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.direction = (byte) randomInt(0, 1);
										enemy.facing = 3;
										enemy.setSpeed(0, -space);
										break;
									default:
										break;
								}
							}
							break;
						case 1:
							if (enemyX + enemyWidth >= tileX && enemyX + enemyWidth <= tileX + 14
									&& (enemyY >= tileY && enemyY < tileY + 14
									|| enemyY + enemyHeight > tileY && enemyY + enemyHeight <= tileY + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.direction = (byte) randomInt(0, 1);
										enemy.facing = 2;
										enemy.setSpeed(0, space);
										break;
									default:
										break;
								}
							}
							break;
						case 2:
							if (enemyY + enemyHeight >= tileY && enemyY + enemyHeight <= tileY + 14
									&& (enemyX >= tileX && enemyX < tileX + 14
									|| enemyX + enemyWidth > tileX && enemyX + enemyWidth <= tileX + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.direction = (byte) randomInt(0, 1);
										enemy.facing = 0;
										enemy.setSpeed(-space, 0);
										break;
									default:
										break;
								}
							}
							break;
						case 3:
							if (enemyY >= tileY && enemyY <= tileY + 14
									&& (enemyX >= tileX && enemyX < tileX + 14
									|| enemyX + enemyWidth > tileX && enemyX + enemyWidth <= tileX + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.facing = 1;
										enemy.direction = (byte) randomInt(0, 1);
										enemy.setSpeed(space, 0);
										break;
									default:
										break;
								}
							}
							break;
						default:
							break;
					}
					break;
				// turning the other way
				case 1:
					switch (facing) {
						case 0:
							if (enemyX >= tileX && enemyX <= tileX + 14
									&& (enemyY >= tileY && enemyY < tileY + 14
									|| enemyY + enemyHeight > tileY && enemyY + enemyHeight <= tileY + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.facing = 2;
										enemy.direction = (byte) randomInt(0, 1);
										enemy.setSpeed(0, space);
										break;
									default:
										break;
								}
							}
							break;
						case 1:
							if (enemyX + enemyWidth >= tileX && enemyX + enemyWidth <= tileX + 14
									&& (enemyY >= tileY && enemyY < tileY + 14
									|| enemyY + enemyHeight > tileY && enemyY + enemyHeight <= tileY + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.facing = 3;
										enemy.direction = (byte) randomInt(0, 1);
										enemy.setSpeed(0, -space);
										break;
									default:
										break;
								}
							}
							break;
						case 2:
							if (enemyY + enemyHeight >= tileY && enemyY + enemyHeight <= tileY + 14
									&& (enemyX >= tileX && enemyX < tileX + 14
									|| enemyX + enemyWidth > tileX && enemyX + enemyWidth <= tileX + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.facing = 1;
										enemy.direction = (byte) randomInt(0, 1);
										enemy.setSpeed(space, 0);
										break;
									default:
										break;
								}
							}
							break;
						case 3:
							if (enemyY >= tileY && enemyY <= tileY + 14
									&& (enemyX >= tileX && enemyX < tileX + 14
									|| enemyX + enemyWidth > tileX && enemyX + enemyWidth <= tileX + 14)) {
								switch (tile) {
									case 1:
									case 2:
										enemy.facing = 0;
										enemy.direction = (byte) randomInt(0, 1);
										enemy.setSpeed(-space, 0);
										break;
									default:
										break;
								}
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			} // switch: enemy direction
			flag = true;
		} catch (Exception e) {
			reportError("Error in checkTilecollission :  " + e.toString(), false);
		}
		return flag;
	} //checkEnemyTileCollision()

	/*
	* This method initializes the variables for a new game.
	*/
	public int resetGame() {
		// Starts a new game at level 1 with 3 lives and score 0, clears the pickup flags so their
		// messages show again, and sets the START overlay flags. The maze is not built here;
		// resetLevel runs when START is pressed in state 10. It returns 1 in every path.
		try {
			levelNumber = 1;
			livesLeft = 3;
			heroHealth = 1;
			introPage = 1;
			blockUp = false;
			blockLeft = false;
			blockRight = false;
			blockDown = false;
			knifeCollected = false;
			axeCollected = false;
			gunCollected = false;
			grenadeCollected = false;
			rocketCollected = false;
			lifeCollected = false;
			inMenu = true;
			powerUpType = 7;
			messageShown = true;
			projectile.outOfBounds = true;
			textStartY = 30;
			score = 0;
			killCount = 0;
			spareFlagC = false;
			spareFlagD = false;
			spareFlagE = false;
			if (nameBox != null) {
				nameBox = null;
				backCommand = null;
			}
			System.gc();
		} catch (Exception e) {
			reportError(("Error in setNewgame :  " + e.toString()), false);
			e.printStackTrace();
		}
		return 1;
	} //resetGame()

	/*
	* This method sets up the difficulty of the given level.
	*/
	public int setupLevel(int level) {
		// Difficulty table. The arguments are enemy limit, round time, weapon set number, weapon
		// table, powered seconds and pickup seconds. After level 12, level % 5 picks the weapon
		// set with 5 enemies, 3 powered seconds and 20 pickup seconds; level 13 gives 13 % 5 = 3,
		// so weaponSet3, and level 15 gives 0, so weaponSet5.
		try {
			switch (level) {
				case 1:
					initNewGame((byte) 3, 3500, (byte) 1, LevelData.weaponSet1, 15, 25);
					break;
				case 2:
					initNewGame((byte) 3, 4500, (byte) 2, LevelData.weaponSet2, 12, 25);
					break;
				case 3:
					initNewGame((byte) 4, 7500, (byte) 3, LevelData.weaponSet3, 10, 25);
					break;
				case 4:
					initNewGame((byte) 4, 11500, (byte) 4, LevelData.weaponSet4, 8, 25);
					break;
				case 5:
					initNewGame((byte) 4, 12500, (byte) 5, LevelData.weaponSet5, 6, 20);
					break;
				case 6:
					initNewGame((byte) 5, 13500, (byte) 1, LevelData.weaponSet1, 5, 20);
					break;
				case 7:
					initNewGame((byte) 5, 14500, (byte) 2, LevelData.weaponSet2, 5, 20);
					break;
				case 8:
					initNewGame((byte) 5, 15500, (byte) 3, LevelData.weaponSet3, 4, 20);
					break;
				case 9:
					initNewGame((byte) 5, 16500, (byte) 4, LevelData.weaponSet4, 4, 20);
					break;
				case 10:
					initNewGame((byte) 5, 17500, (byte) 5, LevelData.weaponSet5, 3, 20);
					break;
				case 11:
					initNewGame((byte) 5, 16500, (byte) 1, LevelData.weaponSet1, 4, 20);
					break;
				case 12:
					initNewGame((byte) 5, 17500, (byte) 2, LevelData.weaponSet2, 3, 20);
					break;
				default:
					switch (level % 5) {
						case 0:
							initNewGame((byte) 5, 17500, (byte) 5, LevelData.weaponSet5, 3, 20);
							break;
						case 1:
							initNewGame((byte) 5, 17500, (byte) 1, LevelData.weaponSet1, 3, 20);
							break;
						case 2:
							initNewGame((byte) 5, 17500, (byte) 2, LevelData.weaponSet2, 3, 20);
							break;
						case 3:
							initNewGame((byte) 5, 17500, (byte) 3, LevelData.weaponSet3, 3, 20);
							break;
						case 4:
							initNewGame((byte) 5, 17500, (byte) 4, LevelData.weaponSet4, 3, 20);
							break;
						default:
							break;
					}
					break;
			}
		} catch (Exception e) {
			reportError(("Error in NewGame : " + e.toString()), true);
		}
		return 1;
	} //setupLevel()

	/*
	* Initializes the values of a level.
	*/
	public boolean initNewGame(byte maxEnemiesPresent, int timeforRound,
	                           byte weaponSet, byte[][] weaponArray, int poweredTime,
	                           int levelPowerValue) {
		// Copies the level settings into the fields and builds powerUpCounts with the same shape
		// as weaponArray, using its row count and the width of its first row. Shots per row are
		// the flag times 3, 2, 5, 2 and 1, so a gun row with flag 1 starts with 5 shots. Each
		// available row in turn becomes the projectile's weapon, so the available row with the
		// highest index is loaded last.
		boolean flag = false;
		try {
			maxEnemies = maxEnemiesPresent;
			levelTime = timeforRound;
			poweredSeconds = poweredTime;
			powerUpDuration = levelPowerValue;
			//Create the array with the respective dimensions for the level
			powerUpCounts = new byte[weaponArray.length][];
			for (int i = 0; i < weaponArray.length; i++) {
				powerUpCounts[i] = new byte[weaponArray[0].length];
			}
			//[row][0] is 1 if the weapon is available, [row][1] holds the number of shots.
			for (int row = 0; row < weaponArray.length; row++) {
				switch (row) {
					case 0:
						//knife
						powerUpCounts[row][0] = weaponArray[row][0];
						powerUpCounts[row][1] = (byte) (weaponArray[row][0] * 3);
						break;
					case 1:
						//axe
						powerUpCounts[row][0] = weaponArray[row][0];
						powerUpCounts[row][1] = (byte) (weaponArray[row][0] * 2);
						break;
					case 2:
						//gun
						powerUpCounts[row][0] = weaponArray[row][0];
						powerUpCounts[row][1] = (byte) (weaponArray[row][0] * 5);
						break;
					case 3:
						//grenade
						powerUpCounts[row][0] = weaponArray[row][0];
						powerUpCounts[row][1] = (byte) (weaponArray[row][0] * 2);
						break;
					case 4:
						//rocket
						powerUpCounts[row][0] = weaponArray[row][0];
						// Rows past index 4 are left at 0, so a wider table adds no weapons.
						powerUpCounts[row][1] = (byte) (weaponArray[row][0] * 1);
						break;
					default:
						break;
				}
				if (powerUpCounts[row][0] != 0) {
					projectile.weaponType = ((byte) (row));
					projectile.ammo = powerUpCounts[row][1];
				}
			}
			flag = true;
		} catch (Exception e) {
			reportError(("Error in initNewGame : " + e.toString()), true);
		}
		return flag;
	} //initNewGame()

	/*
	* This method resets the Level of the game.
	*/
	public boolean resetLevel() {
		// Builds the maze for levelNumber % 4, places the hero on a random start tile and clears
		// enemies, score for the round, timers and flags, then applies the difficulty with
		// setupLevel. It runs at level start, after a lost life and after loading a save, so the
		// weapon shots go back to the level's starting values each time.
		boolean flag = false;
		try {
			maze = null;
			System.gc();
			// the level data is stored column-major, transpose it into the maze
			switch (levelNumber % 4) {
				case 0:
					mazeRows = LevelData.maze4.length;
					mazeCols = LevelData.maze4[0].length;
					// The level data's outer index is the screen row and its inner index the
					// column; maze gets one array per column of mazeRows entries.
					maze = new byte[mazeCols][];
					for (int col = 0; col < maze.length; col++) {
						maze[col] = new byte[mazeRows];
					}
					// Transposes the level data. The data's outer index is the screen row and its
					// inner index the screen column, and maze is indexed [col][row].
					for (int col = 0; col < mazeCols; col++) {
						for (int row = 0; row < mazeRows; row++) {
							maze[col][row] = LevelData.maze4[row][col];
						}
					}
					break;
				case 1:
					mazeRows = LevelData.maze1.length;
					mazeCols = LevelData.maze1[0].length;
					maze = new byte[mazeCols][];
					for (int col = 0; col < maze.length; col++) {
						maze[col] = new byte[mazeRows];
					}
					for (int col = 0; col < mazeCols; col++) {
						for (int row = 0; row < mazeRows; row++) {
							maze[col][row] = LevelData.maze1[row][col];
						}
					}
					break;
				case 2:
					mazeRows = LevelData.maze2.length;
					mazeCols = LevelData.maze2[0].length;
					maze = new byte[mazeCols][];
					for (int col = 0; col < maze.length; col++) {
						maze[col] = new byte[mazeRows];
					}
					for (int col = 0; col < mazeCols; col++) {
						for (int row = 0; row < mazeRows; row++) {
							maze[col][row] = LevelData.maze2[row][col];
						}
					}
					break;
				case 3:
					mazeRows = LevelData.maze3.length;
					mazeCols = LevelData.maze3[0].length;
					maze = new byte[mazeCols][];
					for (int col = 0; col < maze.length; col++) {
						maze[col] = new byte[mazeRows];
					}
					for (int col = 0; col < mazeCols; col++) {
						for (int row = 0; row < mazeRows; row++) {
							maze[col][row] = LevelData.maze3[row][col];
						}
					}
					break;
				default:
					break;
			}
			//Get the start cell of the hero
			int[] heroStartPosition = findFreeCell(7);
			// Pixel position of the chosen tile; the extra 2 px centres the 12 px wide hero in its
			// 14 px tile.
			int startX = mazeOffsetX + (heroStartPosition[0] * 14) + 2;
			int startY = heroStartPosition[1] * 14;
			hero.setPosition(startX, startY);
			killCount = 0;
			heroHealth = 1;
			heroDirection = 0;
			hero.state = 7;
			hero.facing = 0;
			heroDead = false;
			projectile.outOfBounds = true;
			// reset enemies
			enemies.removeAllElements();
			spareIntH = 30;
			inMenu = true;
			powerUpType = 7;
			messageShown = true;
			spareIntG = 0;
			roundScore = 0;
			spareIntF = 0;
			coinKind = 0;
			coinActive = false;
			pauseStart = 0;
			pausedSeconds = 0;
			elapsedA = 0;
			elapsedB = 0;
			stateStartTime = 0;
			deathCause = 2;
			setupLevel(levelNumber);
			flag = true;
		} catch (Exception e) {
			reportError(("Error in ResetLevel : " + e.toString()), true);
		}
		return flag;
	} //resetLevel()

	/*
	* This method draws the status bar of the game.
	*/
	public boolean drawStatusBar(Graphics graphics) {
		// Shows the round score, level number and lives at the bottom and, while powered, the
		// timer bar at the top. The weapon shown is the highest row that is available with shots
		// other than 0; with none, index 0 is used, which draws the default icon and row 0's
		// count.
		boolean flag = false;
		try {
			// The timer bar is poweredSeconds * 3 px wide and centred. poweredSeconds 15 gives 45
			// px starting at screenWidth / 2 - 22. The red part grows 3 px per elapsed second.
			int barX = (screenWidth / 2) - ((poweredSeconds * 3) / 2);
			//power up time bar
			if (hero.state == 9 || hero.state == 10) {
				graphics.setColor(255, 255, 0);
				graphics.fillRect(barX, 5, poweredSeconds * 3, 5);
				graphics.setColor(255, 0, 0);
				graphics.fillRect(barX, 5, remainingTime * 3, 5);
			}
			//level number
			drawImageClipped(graphics, 2, screenHeight - 13, elementsImage,
					0, 0, 30, 10);
			drawGameText(graphics, String.valueOf(levelNumber).toCharArray(),
					36, screenHeight - 12);
			//score
			drawImageClipped(graphics, 2, screenHeight - 25, elementsImage,
					31, 0, 30, 10);
			drawGameText(graphics, String.valueOf(roundScore).toCharArray(),
					36, screenHeight - 25);
			//lives
			drawImageClipped(graphics, screenWidth - 45, screenHeight - 15,
					elementsImage, 79, 0, 11, 12);
			drawImageClipped(graphics, screenWidth - 32, screenHeight - 12,
					elementsImage, 62, 2, 8, 7);
			drawGameText(graphics, String.valueOf(livesLeft).toCharArray(),
					screenWidth - 21, screenHeight - 13);
			//find the weapon in use
			int weapon = 0;
			for (int i = 0; i < powerUpCounts.length; i++) {
				if (powerUpCounts[i][0] > 0 && powerUpCounts[i][1] != 0) {
					weapon = i;
				}
			}

			switch (weapon) {
				case 1:
					graphics.setColor(255, 0, 0);
					graphics.fillRect((screenWidth / 2) - 14, screenHeight - 13, 3, 10);
					drawImageClipped(graphics, (screenWidth / 2) - 4, screenHeight - 11,
							elementsImage, 62, 2, 8, 7);
					drawGameText(graphics, ("" + powerUpCounts[weapon][1]).toCharArray(),
							(screenWidth / 2) + 10, screenHeight - 13);
					break;
				case 2:
					drawImageClipped(graphics, (screenWidth / 2) - 12,
							screenHeight - 13, Harpoon.images[2], 0, 1, 3, 9);
					drawImageClipped(graphics, (screenWidth / 2) - 4,
							screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawGameText(graphics, ("" + powerUpCounts[weapon][1]).toCharArray(),
							(screenWidth / 2) + 10, screenHeight - 13);
					break;
				case 3:
					drawImageClipped(graphics, (screenWidth / 2) - 12,
							screenHeight - 13, Harpoon.images[2], 24, 2, 3, 8);
					drawImageClipped(graphics, (screenWidth / 2) - 4,
							screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawGameText(graphics, ("" + powerUpCounts[weapon][1]).toCharArray(),
							(screenWidth / 2) + 10, screenHeight - 13);
					break;
				case 4:
					drawImageClipped(graphics, (screenWidth / 2) - 12,
							screenHeight - 13, Harpoon.images[2], 46, 0, 3, 10);
					drawImageClipped(graphics, (screenWidth / 2) - 4,
							screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawGameText(graphics, ("" + powerUpCounts[weapon][1]).toCharArray(),
							(screenWidth / 2) + 10, screenHeight - 13);
					break;
				default:
					drawImageClipped(graphics, (screenWidth / 2) - 14,
							screenHeight - 12, elementsImage, 0, 22, 6, 9);
					drawImageClipped(graphics, (screenWidth / 2) - 4,
							screenHeight - 11, elementsImage, 62, 2, 8, 7);
					drawGameText(graphics, ("" + powerUpCounts[weapon][1]).toCharArray(),
							(screenWidth / 2) + 10, screenHeight - 13);
					break;
			}
			flag = true;
		} catch (Exception e) {
			reportError("Exception in paintStatusBar" + e.toString(), false);
		}
		return flag;
	} //drawStatusBar()

	//////////////Hero related functions/////////////////
	public boolean updateHero() {
		// First ends powered play once getRemainingTime passes poweredSeconds (16 s on level 1,
		// where it is 15). Then, when health reaches 0, starts the death once: one life is taken
		// and the explosion counter reset. On the third tick after death it goes to game over if
		// no lives are left, adding the round's points to the total, or else to the life lost
		// screen.
		boolean flag = false;
		try {
			//power up timeout
			if (hero.state == 9 || hero.state == 10) {
				// Powered play ends once more whole seconds than poweredSeconds have passed since
				// the power tile was eaten.
				remainingTime = getRemainingTime();
				if (remainingTime > poweredSeconds) {
					hero.state = 0;
				}
			}
			//hero death
			if (heroHealth <= 0 && !heroDead) {
				deathCause = 1;
				//start off the death animation
				heroDead = true;
				deathTicks = 0;
				zoneStep = 1;
				hero.state = 5;
				heroDirection = 0;
				//reduce the number of lives
				livesLeft--;
			}
			if (heroDead) {
				if (livesLeft <= 0) {
					if (++deathTicks > 2) {
						score = score + roundScore;
						playSound(1);
						gameState = 12;
					}
				} else if (++deathTicks > 2) {
					gameState = 14;
				}
			}
			flag = true;
		} catch (Exception e) {
			reportError(("Error hero handler : " + e), true);
		}
		return flag;
	} //updateHero()

	/*
	* This method sets movement for hero based on direction.
	*/
	public void updateHeroMovement() {
		// Sets a 2 px speed in the requested direction unless that side was blocked by a wall this
		// tick; stop and fire codes set speed 0, and a blocked request keeps the previous speed.
		// All four block flags are then cleared so they apply to one tick only.
		try {
			if (heroDirection == 2 && !blockUp) {
				hero.setSpeed(0, -2);
			} else if (heroDirection == 8 && !blockDown) {
				hero.setSpeed(0, 2);
			} else if (heroDirection == 4 && !blockLeft) {
				hero.setSpeed(-2, 0);
			} else if (heroDirection == 6 && !blockRight) {
				hero.setSpeed(2, 0);
			} else if (heroDirection == 0 || heroDirection == 5 || heroDirection == 9) {
				hero.setSpeed(0, 0);
			}
			blockUp = false;
			blockRight = false;
			blockLeft = false;
			blockDown = false;
		} catch (Exception e) {
			reportError(("Err in setMoveVal : " + e), true);
		}
	}

	/*
	* This method gives a random free cell of the maze to be used for placement of enemies, power ups etc.
	* @param type Used to differentiate between kind of objects to be placed.
	*/
	public int[] findFreeCell(int type) {
		// Picks random inner cells (indices 1 to count - 2) until one fits the type: 8 wants an
		// enemy start tile, 5 a dot or eaten tile for pickups, 7 the hero start tile, and any
		// other type a dot tile, which type 1 also marks as eaten. The result holds col and row.
		// There is no limit on attempts.
		int[] randomFreeCell = new int[2];
		boolean found = false;
		randomInt(0, 3);
		try {
			while (true) {
				int col = randomInt(1, mazeCols - 2);
				int row = randomInt(1, mazeRows - 2);
				if (type == 8) {
					//enemy start cell
					if (maze[col][row] == 8) {
						randomFreeCell[0] = col;
						randomFreeCell[1] = row;
						found = true;
					}
					if (found) {
						return randomFreeCell;
					}
				} else if (type == 5) {
					//Power up check
					if (maze[col][row] == 0 || maze[col][row] == 4) {
						randomFreeCell[0] = col;
						randomFreeCell[1] = row;
						found = true;
					}
					if (found) {
						return randomFreeCell;
					}
				} else if (type == 7) {
					//hero start cell
					if (maze[col][row] == 7) {
						randomFreeCell[0] = col;
						randomFreeCell[1] = row;
						found = true;
					}
					if (found) {
						return randomFreeCell;
					}
				} else {
					if (maze[col][row] == 0) {
						if (type == 1) {
							maze[col][row] = 4;
						}
						randomFreeCell[0] = col;
						randomFreeCell[1] = row;
						found = true;
					}
					if (found) {
						return randomFreeCell;
					}
				}
			}
		} catch (Exception e) {
			reportError("Exception in Enemy getfreespace" + e.toString(), false);
		}
		return randomFreeCell;
	} //findFreeCell()

	//////////////////Enemy related functions//////////////
	/*
	* This method may create a new Enemy if enemies present are less than the limit of the level.
	*/
	public boolean spawnEnemy() {
		// Each tick while below maxEnemies, spawns an enemy with a chance of 10 in 101 (probab 1
		// to 10 of 0 to 100). type sets the first facing and speed (0 left, 1 right, 2 down, 3 up
		// at 1 px), and direction the turning sense. In play the enemy starts on a random enemy
		// start tile, otherwise at the screen centre. The random draws happen even when no enemy
		// is made.
		boolean flag = false;
		try {
			int type = randomInt(0, 3);
			int direction = randomInt(0, 1);
			if (enemies.size() < maxEnemies) {
				int probab = randomInt(0, 100);
				int startX;
				int startY;
				if (gameState != 4) {
					//reset position to centre
					startX = screenWidth / 2;
					startY = screenHeight / 2;
				} else {
					int[] freepos = findFreeCell(8);
					startX = mazeOffsetX + (freepos[0] * 14);
					startY = freepos[1] * 14;
				}
				if (probab >= 1 && probab <= 10) {
					int speed = 1;
					switch (type) {
						case 0:
							enemies.addElement(new Enemy(startX, startY, 14, 14, 0, false,
									screenWidth - 8, screenHeight - 32, 8, 0, -speed, 0,
									(byte) 1, (byte) direction, this));
							break;
						case 1:
							enemies.addElement(new Enemy(startX, startY, 14, 14, 1, false,
									screenWidth - 8, screenHeight - 32, 8, 0, speed, 0,
									(byte) 1, (byte) direction, this));
							break;
						case 2:
							enemies.addElement(new Enemy(startX, startY, 14, 14, 2, false,
									screenWidth - 8, screenHeight - 32, 8, 0, 0, speed,
									(byte) 1, (byte) direction, this));
							break;
						default:
							enemies.addElement(new Enemy(startX, startY, 14, 14, 3, false,
									screenWidth - 8, screenHeight - 32, 8, 0, 0, -speed,
									(byte) 1, (byte) direction, this));
							break;
					}
				}
			}
			flag = true;
		} catch (Exception e) {
			reportError("Exception in createEnemy" + e.toString(), false);
		}
		return flag;
	} //spawnEnemy()

	/*
	* Create random power ups on the screen
	*/
	public boolean spawnPowerUp() {
		// When no pickup is active, makes one with a chance of 9 in 101 per tick (probab 51 to
		// 59). Later levels allow more kinds: level 1 gives kinds 1 to 2 and level 5 kinds 1 to 6;
		// levels 6 to 10 repeat that pattern through % 5, so level 6 gives 1 to 2; from level 11
		// on, any kind. It lands on a dot or eaten tile.
		boolean flag = false;
		try {
			int probab = randomInt(0, 100);
			if (probab > 50 && probab < 60 && !coinActive) {
				// later levels allow more kinds of power ups
				if (levelNumber < 6) {
					switch (levelNumber % 6) {
						case 1:
							coinKind = randomInt(1, 2);
							break;
						case 2:
							coinKind = randomInt(1, 3);
							break;
						case 3:
							coinKind = randomInt(1, 4);
							break;
						case 4:
							coinKind = randomInt(1, 5);
							break;
						case 5:
							coinKind = randomInt(1, 6);
							break;
						default:
							break;
					}
				} else if (levelNumber < 11) {
					switch (levelNumber % 5) {
						case 0:
							coinKind = randomInt(1, 6);
							break;
						case 1:
							coinKind = randomInt(1, 2);
							break;
						case 2:
							coinKind = randomInt(1, 3);
							break;
						case 3:
							coinKind = randomInt(1, 4);
							break;
						case 4:
							coinKind = randomInt(1, 5);
							break;
						default:
							break;
					}
				} else {
					coinKind = randomInt(1, 6);
				}
				coinActive = true;
				coinAnimFrame = 0;
				int[] freepos = findFreeCell(5);
				powerUpSpawnTime = System.currentTimeMillis();
				coinX = mazeOffsetX + (freepos[0] * 14);
				coinY = freepos[1] * 14;
			}
			flag = true;
		} catch (Exception e) {
			reportError("Exception in createPowerUps()" + e.toString(), true);
		}
		return flag;
	} //spawnPowerUp()

	/*
	* This method animates the power up and collects it when the hero touches it.
	*/
	public boolean animatePowerUp(Graphics graphics, int x, int y, int kind) {
		// Draws the pickup, switching between two frames every 5 ticks, and collects it when the
		// hero touches its 10 x 10 centre. Collecting adds a life or sets the weapon's flag and
		// adds 3, 2, 5, 2 or 1 shots; the first pickup of a kind in a game also sets messageShown
		// to show its message. The pickup is then removed and the treasure sound plays. Shot
		// counts are bytes, so values past 127 wrap.
		boolean flag = false;
		try {
			coinAnimFrame++;
			if (coinAnimFrame % 10 < 5) {
				switch (kind) {
					case 1:
						drawImageClipped(graphics, x, y, powerUpsImage, 65, 0, 13, 13);
						break;
					case 2:
						drawImageClipped(graphics, x, y, powerUpsImage, 13, 0, 13, 13);
						break;
					case 3:
						drawImageClipped(graphics, x, y, powerUpsImage, 39, 0, 13, 13);
						break;
					case 4:
						drawImageClipped(graphics, x, y, powerUpsImage, 13, 13, 13, 13);
						break;
					case 5:
						drawImageClipped(graphics, x, y, powerUpsImage, 39, 13, 13, 13);
						break;
					case 6:
						drawImageClipped(graphics, x, y, powerUpsImage, 65, 13, 13, 13);
						break;
					default:
						break;
				}
				if (isTreasureCollision(x + 2, y + 2, 10, 10)) {
					switch (kind) {
						case 1:
							// extra life
							livesLeft++;
							if (!lifeCollected) {
								lifeCollected = true;
								powerUpType = 1;
								messageShown = true;
							}
							break;
						case 2:
							// knife
							powerUpCounts[0][0] = 1;
							powerUpCounts[0][1] = (byte) (powerUpCounts[0][1] + 3);
							if (!knifeCollected) {
								knifeCollected = true;
								powerUpType = 2;
								messageShown = true;
							}
							break;
						case 3:
							// axe
							powerUpCounts[1][0] = 1;
							powerUpCounts[1][1] = (byte) (powerUpCounts[1][1] + 2);
							if (!axeCollected) {
								axeCollected = true;
								powerUpType = 3;
								messageShown = true;
							}
							break;
						case 4:
							// gun
							powerUpCounts[2][0] = 1;
							powerUpCounts[2][1] = (byte) (powerUpCounts[2][1] + 5);
							if (!gunCollected) {
								gunCollected = true;
								powerUpType = 4;
								messageShown = true;
							}
							break;
						case 5:
							// hand grenade
							powerUpCounts[3][0] = 1;
							powerUpCounts[3][1] = (byte) (powerUpCounts[3][1] + 2);
							if (!grenadeCollected) {
								grenadeCollected = true;
								powerUpType = 5;
								messageShown = true;
							}
							break;
						case 6:
							// rocket launcher
							powerUpCounts[4][0] = 1;
							powerUpCounts[4][1] = (byte) (powerUpCounts[4][1] + 1);
							// Rocket shots are copied to the projectile too. The rocket is the
							// highest row, so it is the weapon fireWeapon picks next, and
							// fireWeapon counts down from projectile.ammo.
							projectile.ammo = powerUpCounts[4][1];
							if (!rocketCollected) {
								rocketCollected = true;
								powerUpType = 6;
								messageShown = true;
							}
							break;
						default:
							break;
					}
					coinActive = false;
					playSound(5);
				}
			} else {
				switch (kind) {
					case 1:
						drawImageClipped(graphics, x, y, powerUpsImage, 52, 0, 13, 13);
						break;
					case 2:
						drawImageClipped(graphics, x, y, powerUpsImage, 0, 0, 13, 13);
						break;
					case 3:
						drawImageClipped(graphics, x, y, powerUpsImage, 26, 0, 13, 13);
						break;
					case 4:
						drawImageClipped(graphics, x, y, powerUpsImage, 0, 13, 13, 13);
						break;
					case 5:
						drawImageClipped(graphics, x, y, powerUpsImage, 26, 13, 13, 13);
						break;
					case 6:
						drawImageClipped(graphics, x, y, powerUpsImage, 52, 13, 13, 13);
						break;
					default:
						break;
				}
				if (isTreasureCollision(x + 2, y + 2, 10, 10)) {
					switch (kind) {
						case 1:
							// extra life
							livesLeft++;
							if (!lifeCollected) {
								lifeCollected = true;
								powerUpType = 1;
								messageShown = true;
							}
							break;
						case 2:
							// knife
							powerUpCounts[0][0] = 1;
							powerUpCounts[0][1] = (byte) (powerUpCounts[0][1] + 3);
							if (!knifeCollected) {
								knifeCollected = true;
								powerUpType = 2;
								messageShown = true;
							}
							break;
						case 3:
							// axe
							powerUpCounts[1][0] = 1;
							powerUpCounts[1][1] = (byte) (powerUpCounts[1][1] + 2);
							if (!axeCollected) {
								axeCollected = true;
								powerUpType = 3;
								messageShown = true;
							}
							break;
						case 4:
							// gun
							powerUpCounts[2][0] = 1;
							powerUpCounts[2][1] = (byte) (powerUpCounts[2][1] + 5);
							if (!gunCollected) {
								gunCollected = true;
								powerUpType = 4;
								messageShown = true;
							}
							break;
						case 5:
							// hand grenade
							powerUpCounts[3][0] = 1;
							powerUpCounts[3][1] = (byte) (powerUpCounts[3][1] + 2);
							if (!grenadeCollected) {
								grenadeCollected = true;
								powerUpType = 5;
								messageShown = true;
							}
							break;
						case 6:
							// rocket launcher
							powerUpCounts[4][0] = 1;
							powerUpCounts[4][1] = (byte) (powerUpCounts[4][1] + 1);
							projectile.ammo = powerUpCounts[4][1];
							if (!rocketCollected) {
								rocketCollected = true;
								powerUpType = 6;
								messageShown = true;
							}
							break;
						default:
							break;
					}
					coinActive = false;
					playSound(5);
				}
			}
			if (coinAnimFrame > 50) {
				coinAnimFrame = 0;
			}
			flag = true;
		} catch (Exception e) {
			reportError("Exception in showCoinAnimations" + e.toString(), true);
		}
		return flag;
	}

	/*
	* This method checks for collision between hero and treasure or power ups
	*/
	public boolean isTreasureCollision(int x, int y, int w, int h) {
		// The hero box is inset 2 px on each side. For facing 0 or 1, a hit needs vertical overlap
		// and the item's left edge, right edge or centre within the hero's x span; for 2 and 3 the
		// axes swap. Any other facing gives false.
		boolean flag = false;
		int heroX = hero.x + 2;
		int heroY = hero.y + 2;
		int heroWidth = hero.width - 4;
		int heroHeight = hero.height - 4;
		try {
			if (hero.facing == 0) {
				if ((y <= heroY && y + h > heroY || y >= heroY && y < heroY + heroHeight)
						&& (x >= heroX && x < heroX + heroWidth
						|| x + w >= heroX && x + w < heroX + heroWidth
						|| x + w >= heroX && x + w <= heroX + heroWidth
						|| x + w / 2 >= heroX && x + w / 2 < heroX + heroWidth)) {
					flag = true;
				}
			} else if (hero.facing == 2) {
				if ((x <= heroX && x + w > heroX || x >= heroX && x < heroX + heroWidth)
						&& (y >= heroY && y < heroY + heroHeight
						|| y + h >= heroY && y + h < heroY + heroHeight
						|| y + h >= heroY && y + h <= heroY + heroHeight
						|| y + h / 2 >= heroY && y + h / 2 < heroY + heroHeight)) {
					flag = true;
				}
			} else if (hero.facing == 3) {
				if ((x <= heroX && x + w > heroX || x >= heroX && x < heroX + heroWidth)
						&& (y >= heroY && y < heroY + heroHeight
						|| y + h >= heroY && y + h < heroY + heroHeight
						|| y + h >= heroY && y + h <= heroY + heroHeight
						|| y + h / 2 >= heroY && y + h / 2 < heroY + heroHeight)) {
					flag = true;
				}
			} else if (hero.facing == 1
					&& (y <= heroY && y + h > heroY || y >= heroY && y < heroY + heroHeight)
					&& (x >= heroX && x < heroX + heroWidth
					|| x + w >= heroX && x + w < heroX + heroWidth
					|| x + w >= heroX && x + w <= heroX + heroWidth
					|| x + w / 2 >= heroX && x + w / 2 < heroX + heroWidth)) {
				flag = true;
			}
		} catch (Exception e) {
			reportError("Exception in checkTreasureCollision" + e.toString(), true);
		}
		return flag;
	}

	/*
	* Tests for collision between hero / enemy / harpoon.
	*/
	public boolean checkSpriteCollisions(Graphics graphics) {
		// For each enemy with mode 1 or less: a powered hero (state 9 or 10) that overlaps it sets
		// its phase to 13 and moves it to a fixed spot near the top centre, stopped. In the plain
		// states 0, 2, 6 and 7 (and 3), touching it costs 1 health, and a projectile in phase 0 or
		// 1 overlapping its box (inset 2 px) kills it. Other hero states make no test.
		boolean flag = false;
		int heroX = 0;
		int heroY = 0;
		int heroWidth = 0;
		int heroHeight = 0;
		try {
			for (int i = 0; i < enemies.size(); i++) {
				currentEnemy = (Enemy) enemies.elementAt(i);
				if (hero.state == 0 || hero.state == 2
						|| hero.state == 7 || hero.state == 6) {
					//Reduce the co-ordinates for more accurate tests
					heroX = hero.x + 1;
					heroY = hero.y + 1;
					heroWidth = hero.width - 2;
					heroHeight = hero.height - 2;
				}
				if (hero.state != 0 && hero.state != 2 && hero.state != 3
						&& hero.state != 7 && hero.state != 6) {
					//powered up hero kills the enemy
					if (hero.state == 10 || hero.state == 9) {
						heroX = hero.x + 1;
						heroY = hero.y + 1;
						heroWidth = hero.width - 2;
						heroHeight = hero.height - 2;
						if (currentEnemy.mode <= 1 && rectsOverlap(heroX, heroY, heroWidth, heroHeight,
								currentEnemy.x + 1, currentEnemy.y + 1,
								currentEnemy.width - 2, currentEnemy.height - 2)) {
							currentEnemy.phase = 13;
							currentEnemy.setPosition(screenWidth / 2 - 10, 76);
							currentEnemy.setSpeed(0, 0);
						}
					}
				} else if (currentEnemy.mode <= 1) {
					//enemy touches the hero
					if (rectsOverlap(heroX, heroY, heroWidth, heroHeight,
							currentEnemy.x + 1, currentEnemy.y + 1,
							currentEnemy.width - 2, currentEnemy.height - 2)) {
						damageHero(1);
					}
					//projectile kills the enemy
					if (!projectile.outOfBounds && projectile.phase < 2
							&& rectsOverlap(projectile.x, projectile.y,
							projectile.width, projectile.height,
							currentEnemy.x + 2, currentEnemy.y + 2,
							currentEnemy.width - 4, currentEnemy.height - 4)) {
						killCount++;
						currentEnemy.phase = 20;
						currentEnemy.setSpeed(0, 0);
						// the rocket goes on after a hit
						if (projectile.weaponType != 4) {
							projectile.outOfBounds = true;
						}
						// Kill bonus by kills this life: 500, 1000, 2000, 3000, then 500 for each
						// further kill, so three kills give 3500.
						switch (killCount) {
							case 1:
								roundScore = roundScore + 500;
								break;
							case 2:
								roundScore = roundScore + 1000;
								break;
							case 3:
								roundScore = roundScore + 2000;
								break;
							case 4:
								roundScore = roundScore + 3000;
								break;
							default:
								roundScore = roundScore + 500;
								break;
						}
					}
				}
			} // for
			flag = true;
		} catch (Exception e) {
			reportError("Err in spriteCollision :" + e, true);
		}
		return flag;
	}

	/**
	 * Takes amount from heroHealth and sets hero state 1. The death itself starts in updateHero,
	 * which runs later in the same tick.
	 */
	public void damageHero(int amount) {
		//apply the damage
		heroHealth -= amount;
		if (hero.state == 3) {
			hero.state = 1;
		} else {
			hero.state = 1;
		}
	}

	/**
	 * Overlap of two rectangles on half-open ranges: on each axis one rectangle's start must lie
	 * inside the other's span. Edges that only touch do not count: A at x 0 with width 10 and B at
	 * x 10 gives false.
	 */
	public boolean rectsOverlap(int rectA_X, int rectA_Y, int rectA_Width,
	                            int rectA_Height, int rectB_X, int rectB_Y, int rectB_Width,
	                            int rectB_Height) {
		boolean flag = false;
		if ((rectB_X >= rectA_X && rectB_X < rectA_X + rectA_Width
				|| rectA_X >= rectB_X && rectA_X < rectB_X + rectB_Width)
				&& (rectB_Y >= rectA_Y && rectB_Y < rectA_Y + rectA_Height
				|| rectA_Y >= rectB_Y && rectA_Y < rectB_Y + rectB_Height)) {
			flag = true;
		}
		return flag;
	}

	//Time calculators//
	public int getRemainingTime() {
		// Whole seconds since stateStartTime minus pausedSeconds: 16500 ms with nothing paused
		// gives 16. It grows over time, so it counts elapsed powered time, not time left.
		return (int) (((System.currentTimeMillis() - stateStartTime) / 1000) - pausedSeconds);
	} //getRemainingTime()

	/**
	 * Whole seconds since the pickup appeared minus powerUpSecondsOffset; drawGame compares it
	 * with powerUpDuration.
	 */
	public int getPowerUpSecondsLeft() {
		return (int) (((System.currentTimeMillis() - powerUpSpawnTime) / 1000) - powerUpSecondsOffset);
	} //getPowerUpSecondsLeft()

	/*
	* This method draws the level intro, level complete and game over screens.
	*/
	public boolean drawLevelScreen(Graphics graphics, int currentRound,
	                               byte levelScreenMode) {
		// Every value of currentRound reaches the default branch. Mode 1 is level complete and
		// mode 3 game over, both showing the total score; mode 2 shows intro page introPage. Each
		// ends with the OK label on the right soft key, which gameKey handles as -7.
		boolean flag = false;
		try {
			graphics.setColor(0, 0, 0);
			int difference = 14;
			graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			String rcash = String.valueOf(score);
			switch (currentRound) {
				default:
					switch (levelScreenMode) {
						case 1:
							//level complete
							graphics.drawImage(levelCompleteImage, 0, 0, 0);
							drawCenteredString("Total Points:", 100, graphics);
							drawCenteredString(rcash, 113, graphics);
							drawSmallText(graphics, "OK".toCharArray(),
									screenWidth - 18, (screenHeight - 11));
							break;
						case 2:
							//intro pages
							graphics.drawImage(menuBgImage, 0, 0, 0);
							switch (introPage) {
								case 1:
									drawCenteredString("Ganjaman is a classic",
											textStartY + difference * 1, graphics);
									drawCenteredString("arcade game where the",
											textStartY + difference * 2, graphics);
									drawCenteredString("main objective is to",
											textStartY + difference * 3, graphics);
									drawCenteredString("clear a maze of dots",
											textStartY + difference * 4, graphics);
									drawCenteredString("while avoiding the",
											textStartY + difference * 5, graphics);
									drawCenteredString("Demons located inside.",
											textStartY + difference * 6, graphics);
									drawCenteredString("Once a maze is cleared",
											textStartY + difference * 7, graphics);
									drawCenteredString("of dots, you move on",
											textStartY + difference * 8, graphics);
									drawCenteredString("to the next level.",
											textStartY + difference * 9, graphics);
									drawImageClipped(graphics, (screenWidth / 2) - 5,
											screenHeight - 15, navigatorImage, 0, 7, 11, 6);
									break;
								case 2:
									drawImageClipped(graphics, (screenWidth / 2) - 5,
											18, navigatorImage, 0, 0, 11, 6);
									drawCenteredString("The Demons, who are",
											textStartY + difference * 1, graphics);
									drawCenteredString("quite annoying",
											textStartY + difference * 2, graphics);
									drawCenteredString("creatures, can follow",
											textStartY + difference * 3, graphics);
									drawCenteredString("you in case you get too",
											textStartY + difference * 4, graphics);
									drawCenteredString("close. But still you can",
											textStartY + difference * 5, graphics);
									drawCenteredString("easily cloud their eyes",
											textStartY + difference * 6, graphics);
									drawCenteredString("and kill them while",
											textStartY + difference * 7, graphics);
									drawCenteredString("you go about eating",
											textStartY + difference * 8, graphics);
									drawCenteredString("the dots. You have to",
											textStartY + difference * 9, graphics);
									drawImageClipped(graphics, (screenWidth / 2) - 5,
											screenHeight - 15, navigatorImage, 0, 7, 11, 6);
									break;
								case 3:
									drawImageClipped(graphics, (screenWidth / 2) - 5,
											18, navigatorImage, 0, 0, 11, 6);
									drawCenteredString("beat the pesky demons",
											textStartY + difference * 3, graphics);
									drawCenteredString("and keep away from",
											textStartY + difference * 4, graphics);
									drawCenteredString("them as far as you",
											textStartY + difference * 5, graphics);
									drawCenteredString("can. Oh, by the way",
											textStartY + difference * 6, graphics);
									drawCenteredString("they move a bit",
											textStartY + difference * 7, graphics);
									drawCenteredString("faster, so watch out!",
											textStartY + difference * 8, graphics);
									break;
								default:
									break;
							}
							drawSmallText(graphics, "OK".toCharArray(),
									screenWidth - 18, (screenHeight - 11));
							break;
						case 3:
							//game over
							graphics.drawImage(gameOverImage, 0, 0, 0);
							drawCenteredString("Total Points:", 100, graphics);
							drawCenteredString(rcash, 113, graphics);
							drawSmallText(graphics, "OK".toCharArray(),
									screenWidth - 18, (screenHeight - 11));
							break;
						default:
							break;
					}
					flag = true;
					break;
			}
		} catch (Exception e) {
			System.out.println("Exception in levelScreens" + e.toString());
		}
		return flag;
	} //drawLevelScreen()

	/*
	* This method shows game messages during the course of the game
	*/
	public void drawMessageScreen(Graphics graphics) {
		// With powerUpType 7, only the START label over the redrawn bottom strip is shown. With a
		// pickup kind and the overlay not held, it draws a box and its two or three text lines at
		// a third of the screen height, redraws the bottom strip, then shows CONTINUE; the left
		// soft key handles both.
		blinkOn = !blinkOn;
		try {
			if (blinkOn) {
				graphics.setColor(0, 0, 0);
			} else {
				graphics.setColor(0, 0, 0);
			}
			if (powerUpType == 7) {
				// level start: only the START softkey
				switch (levelNumber % 4) {
					case 1:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg1Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 2:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg2Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 3:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg3Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 0:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg4Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					default:
						break;
				}
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, screenHeight - 14, 38, 14);
				drawSmallText(graphics, "START".toCharArray(),
						2, (screenHeight - 11));
			} else if (!inMenu) {
				// power up collected message
				switch (powerUpType) {
					case 1:
						graphics.fillRect(screenWidth / 2 - 84 - 3, screenHeight / 3 - 5, 173, 22);
						graphics.fillRect(screenWidth / 2 - 84 - 2, screenHeight / 3 - 4, 173, 20);
						drawCenteredGameFontText("Extra Life Collected.".toCharArray(), screenHeight / 3, graphics);
						break;
					case 2:
						graphics.fillRect(screenWidth / 2 - 77 - 3, screenHeight / 3 - 5, 159, 42);
						graphics.fillRect(screenWidth / 2 - 77 - 2, screenHeight / 3 - 4, 158, 40);
						drawCenteredGameFontText("Knife collected.".toCharArray(), screenHeight / 3, graphics);
						drawCenteredGameFontText("You can fire 3 times.".toCharArray(), screenHeight / 3 + 15, graphics);
						break;
					case 3:
						graphics.fillRect(screenWidth / 2 - 77 - 1, screenHeight / 3 - 5, 156, 36);
						graphics.fillRect(screenWidth / 2 - 77, screenHeight / 3 - 4, 154, 34);
						drawCenteredGameFontText("AXE collected.".toCharArray(), screenHeight / 3, graphics);
						drawCenteredGameFontText("You can fire 2 times.".toCharArray(), screenHeight / 3 + 15, graphics);
						break;
					case 4:
						graphics.fillRect(screenWidth / 2 - 77 - 3, screenHeight / 3 - 5, 159, 42);
						graphics.fillRect(screenWidth / 2 - 77 - 2, screenHeight / 3 - 4, 158, 40);
						drawCenteredGameFontText("Gun collected.".toCharArray(), screenHeight / 3, graphics);
						drawCenteredGameFontText("You can fire 5 times.".toCharArray(), screenHeight / 3 + 15, graphics);
						break;
					case 5:
						graphics.fillRect(screenWidth / 2 - 84 - 1, screenHeight / 3 - 5, 170, 36);
						graphics.fillRect(screenWidth / 2 - 84, screenHeight / 3 - 4, 168, 34);
						drawCenteredGameFontText("Hand Grenade collected.".toCharArray(), screenHeight / 3, graphics);
						drawCenteredGameFontText("You can fire 2 times.".toCharArray(), screenHeight / 3 + 15, graphics);
						break;
					case 6:
						graphics.fillRect(screenWidth / 2 - 77 - 3, screenHeight / 3 - 20, 159, 47);
						graphics.fillRect(screenWidth / 2 - 77 - 2, screenHeight / 3 - 19, 158, 45);
						drawCenteredGameFontText("Rocket launcher".toCharArray(), screenHeight / 3 - 14, graphics);
						drawCenteredGameFontText("collected. You can".toCharArray(), screenHeight / 3, graphics);
						drawCenteredGameFontText("fire only once.".toCharArray(), screenHeight / 3 + 14, graphics);
						break;
					default:
						break;
				}
				switch (levelNumber % 4) {
					case 1:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg1Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 2:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg2Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 3:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg3Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					case 0:
						drawImageClipped(graphics, 0, screenHeight - 30,
								bg4Image, 0, screenHeight - 30, screenWidth, 30);
						break;
					default:
						break;
				}
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, screenHeight - 14, 60, 14);
				drawSmallText(graphics, "CONTINUE".toCharArray(),
						2, (screenHeight - 11));
			}
		} catch (Exception e) {
			reportError(("Error in showMessageScreen :" + e.toString()), true);
		}
	}

	// Key codes: -6/-7 left/right soft keys, -5 select, -1..-4 up/down/left/right arrows,
	// and Canvas.KEY_NUM2/4/5/6/8 for the number keys.
	public void keyPressed(int key) {
		// Sends each key to the handler for the current state. The splash and loading states
		// ignore keys. A handler returns false only after an exception, and the state is then set
		// back to a known value. States without a case, such as the logo, go to gameKey.
		try {
			switch (gameState) {
				case 1:
				case 13:
					break;
				//Main menu
				case 2:
					if (!mainMenuKey(key)) {
						gameState = 2;
					}
					repaint();
					break;
				//No game present
				case 3:
					if (key == -7) {
						gameState = 2;
					}
					break;
				case 4:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
					if (!gameKey(key)) {
						gameState = 4;
					}
					repaint();
					break;
				//Sound settings
				case 5:
					if (!settingsKey(key)) {
						gameState = 5;
					}
					repaint();
					break;
				//Help screens
				case 6:
					if (key == -7) {
						// Leaving help resets it to page 1; up and down move between pages 1 and 2
						// and stop at either end.
						helpPage = 1;
						helpAnimFrame = 0;
						gameState = 2;
					}
					if (key == -1 || key == KEY_NUM2) {
						helpPage--;
						if (helpPage == 0) {
							helpPage = 1;
						}
					} else if (key == -2 || key == KEY_NUM8) {
						helpPage++;
						if (helpPage == 3) {
							helpPage = 2;
						}
					}
					repaint();
					break;
				//About screen
				case 7:
					if (key == -7) {
						gameState = 2;
					}
					repaint();
					break;
				//Pause menu
				case 8:
					if (!continueMenuKey(key)) {
						gameState = 8;
					}
					break;
				//High scores
				case 9:
					if (key == -7) {
						//close the record store
						gameState = 2;
						// The store was opened when the high score screen was entered, and is
						// closed on leaving it.
						try {
							recordStore.closeRecordStore();
						} catch (Exception e) {
							reportError("highScore close closerecordstore", false);
						}
					}
					if (key == -6) {
						resetHighScores();
					}
					repaint();
					break;
				case 16:
					if (key == -7) {
						gameState = 2;
					}
					break;
				default:
					if (!gameKey(key)) {
						gameState = 4;
					}
					repaint();
					break;
			}
		} catch (Exception e) {
			reportError(("Exception in keyPressed" + e.toString()), true);
			e.printStackTrace();
		}
	} //keyPressed()

	/**
	 * Select is the left soft key or 5. Down and up wrap: paused, the items run 0 to 7; unpaused,
	 * 1 to 7, so down from 7 goes to 1 and up from 1 goes to 7. After the switch, the FIRE key
	 * code also selects.
	 */
	public boolean mainMenuKey(int menuOptionPressed) {
		boolean returnValue = false;
		try {
			switch (menuOptionPressed) {
				case -6:
				case KEY_NUM5:
					if (!selectMenuItem()) {
						reportError("Error in menuOption key press", false);
						returnValue = false;
					}
					break;
				case -2:
				case KEY_NUM8:
					try {
						//increments the menu selection
						menuSelection++;
						if (pausedFlag && menuSelection >= 8) {
							menuSelection = 0;
						} else if (!pausedFlag && menuSelection >= 8) {
							menuSelection = 1;
						}
						repaint();
					} catch (Exception e) {
						reportError(("Exception in DOWN" + e.toString()), false);
						e.printStackTrace();
					}
					break;
				case -1:
				case KEY_NUM2:
					try {
						//decrements the menu selection
						menuSelection--;
						if (pausedFlag && menuSelection < 0) {
							menuSelection = 7;
						} else if (!pausedFlag && menuSelection < 1) {
							menuSelection = 7;
						}
						repaint();
					} catch (Exception e) {
						reportError(("Exception in UP" + e.toString()), false);
						e.printStackTrace();
					}
					break;
				default:
					reportError("Improper key pressed", false);
					break;
			}
			//user has pressed fire
			if (menuOptionPressed == selectKeyCode) {
				selectMenuItem();
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception in mainMenuSelect" + e.toString()), false);
			e.printStackTrace();
		}
		return returnValue;
	} //mainMenuKey()

	/*
	* This method processes the keys of the sound settings screen.
	*/
	public boolean settingsKey(int settingsOptionPressed) {
		// The up and down keys both toggle soundOn, since the screen has only two choices; the
		// right soft key returns to the main menu.
		boolean returnValue = false;
		try {
			switch (settingsOptionPressed) {
				case -7:
					gameState = 2;
					break;
				case -2:
				case -1:
				case KEY_NUM2:
				case KEY_NUM8:
					soundOn = !soundOn;
					break;
				default:
					reportError("Improper key pressed", false);
					break;
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception in settingsSelect" + e.toString()), false);
			e.printStackTrace();
		}
		return returnValue;
	} //settingsKey()

	/**
	 * Pause menu keys: the selection wraps over all items 0 to 7, Continue included.
	 */
	public boolean continueMenuKey(int menuOptionPressed) {
		boolean returnValue = false;
		try {
			switch (menuOptionPressed) {
				case -6:
				case KEY_NUM5:
					returnValue = selectMenuItem();
					if (!returnValue) {
						reportError("Error in menu options", false);
					}
					break;
				case -2:
				case KEY_NUM8:
					if (menuSelection >= 7) {
						menuSelection = 0;
						break;
					}
					menuSelection++;
					break;
				case -1:
				case KEY_NUM2:
					if (menuSelection <= 0) {
						menuSelection = 7;
						break;
					}
					menuSelection--;
					break;
				default:
					reportError("Improper key pressed", false);
					break;
			}
			//user has pressed fire
			if (menuOptionPressed == selectKeyCode) {
				selectMenuItem();
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception in continueSelect" + e.toString()), false);
			e.printStackTrace();
		}
		return returnValue;
	} //continueMenuKey()

	/**
	 * The right soft key (-7) pauses play, starts a level, moves to the next level, handles game
	 * over or continues after a lost life, by state. The left soft key (-6) toggles the overlay in
	 * play and saves on the level complete screen. 5 or select fires, and the arrows move the hero
	 * or page the level 1 intro.
	 */
	public boolean gameKey(int keyCode) {
		boolean returnValue = false;
		try {
			switch (keyCode) {
				case -7:
					switch (gameState) {
						case 4:
							//pause
							gameState = 8;
							pauseStart = System.currentTimeMillis();
							pausedFlag = true;
							menuSelection = 0;
							repaint();
							break;
						case 10:
							//start the level
							resetLevel();
							if (elementsImage != null) {
								gameState = 4;
								stateStartTime = System.currentTimeMillis();
							} else {
								//set the loading
								loadingProgress = 0;
								loadingStep = 0;
								loadingTarget = 9;
								gameState = 13;
							}
							repaint();
							break;
						case 11:
							//next level
							canSave = true;
							levelNumber++;
							stopSound(4);
							// resetLevel also sets the START overlay flags, so the next level
							// begins on the START prompt.
							resetLevel();
							gameState = 4;
							break;
						case 12:
							//game over
							pausedFlag = false;
							// The menu reached next must not offer Continue, so the pause flag is
							// cleared and selection set to New game.
							menuSelection = 1;
							stopSound(1);
							try {
								//open the high score store
								if (openHighScoreStore()) {
									// Only a score that beats a stored entry asks for a name;
									// otherwise play returns to the main menu. The store stays
									// open for addHighScore, or is closed here when no name is
									// asked.
									if (isHighScore()) {
										//record the player name
										promptPlayerName();
									} else {
										recordStore.closeRecordStore();
										gameState = 2;
										repaint();
									}
								}
							} catch (Exception e) {
								reportError("HighScore opening recordstore", true);
							}
							break;
						case 14:
							//continue after losing a life
							resetLevel();
							gameState = 4;
							repaint();
							break;
						default:
							break;
					}
					break;
				case -6:
					switch (gameState) {
						case 4:
						case 15:
							// Trace: at level start inMenu is true and powerUpType 7; pressing
							// this sets inMenu false and the last branch starts play. On a pickup
							// message inMenu is false; pressing sets it true, and the middle
							// branch clears the message and resumes play with inMenu false again.
							inMenu = !inMenu;
							if (inMenu && powerUpType == 7) {
								powerUpType = 7;
								messageShown = true;
							} else if (inMenu && powerUpType != 7) {
								powerUpType = 0;
								inMenu = false;
								messageShown = false;
								gameState = 4;
							} else {
								powerUpType = 0;
								messageShown = false;
								gameState = 4;
							}
							if ((hero.state == 7 || hero.state == 0) && inMenu) {
								hero.state = 7;
								heroDirection = 0;
							}
							if ((hero.state == 9 || hero.state == 10) && inMenu) {
								hero.state = 10;
								heroDirection = 0;
							}
							break;
						case 11:
							if (canSave) {
								// levelNumber + 1 is stored, so loading the save starts at the
								// level after the one just completed.
								returnValue = saveGame(levelNumber + 1, livesLeft, score);
								canSave = false;
								if (!returnValue) {
									reportError("Exception in saveGame", false);
								}
							}
							break;
						default:
							break;
					}
					break;
				case -5:
				case KEY_NUM5:
					// Fires only in free play, with no shot in flight and the hero not powered.
					if (!inMenu && gameState != 15 && gameState != 14 && projectile.outOfBounds
							&& hero.state != 9 && hero.state != 10) {
						heroDirection = 9;
						hero.state = 7;
						hero.phase = 0;
						fireWeapon();
					}
					break;
				case -4:
				case KEY_NUM6:
					if (!inMenu) {
						if (hero.state != 9 && hero.state != 10) {
							hero.state = 0;
							hero.facing = 0;
							heroDirection = 6;
							break;
						}
						hero.state = 9;
						hero.facing = 0;
						heroDirection = 6;
					}
					break;
				case -3:
				case KEY_NUM4:
					if (!inMenu) {
						if (hero.state != 9 && hero.state != 10) {
							hero.state = 0;
							hero.facing = 1;
							heroDirection = 4;
							break;
						}
						hero.state = 9;
						hero.facing = 1;
						heroDirection = 4;
					}
					break;
				case -2:
				case KEY_NUM8:
					// On level 1's intro screen, up and down page through intro pages 1 to 3
					// instead of moving the hero.
					if (gameState == 10 && levelNumber == 1) {
						introPage++;
						if (introPage == 4) {
							introPage = 3;
						}
						break;
					}
					if (!inMenu) {
						if (hero.state != 9 && hero.state != 10) {
							hero.state = 0;
							hero.facing = 2;
							heroDirection = 8;
							break;
						}
						hero.state = 9;
						hero.facing = 2;
						heroDirection = 8;
					}
					break;
				case -1:
				case KEY_NUM2:
					if (gameState == 10 && levelNumber == 1) {
						introPage--;
						if (introPage == 0) {
							introPage = 1;
						}
						break;
					}
					if (!inMenu) {
						if (hero.state != 9 && hero.state != 10) {
							hero.state = 0;
							hero.facing = 3;
							heroDirection = 2;
							break;
						}
						hero.state = 9;
						hero.facing = 3;
						heroDirection = 2;
					}
					break;
				default:
					break;
			}
			// When FIRE maps to a code handled above, the shot fired there sets the projectile in
			// flight, so this test fails and no second shot is made.
			if (keyCode == selectKeyCode && projectile.outOfBounds
					&& hero.state != 9 && hero.state != 10
					&& !inMenu && gameState != 15 && gameState != 14) {
				heroDirection = 9;
				hero.state = 7;
				hero.phase = 0;
				fireWeapon();
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception in gameKey" + e.toString()), false);
			e.printStackTrace();
		}
		return returnValue;
	} //gameKey()

	/*
	* This method fires the best weapon that has shots left.
	*/
	public boolean fireWeapon() {
		// Fires only with no shot in flight, the firing code set and the hero not in state 9.
		// Trace with rocket and grenade empty and gun at 5 shots: rows 4 and 3 have 0 shots and
		// are dropped, row 2 is fired, and its count goes from 5 to 4. If every row down to 0 is
		// empty, the hero just goes idle and nothing is fired.
		boolean returnValue = false;
		int offset = 0;
		try {
			if (projectile.outOfBounds && heroDirection == 9 && hero.state != 9) {
				// Scans from the last row (rocket) down and fires the highest-index weapon whose
				// flag is 1. A row with no shots left has its flag cleared. projectile.ammo is
				// then loaded from the row below, so the count carried into the next pass matches
				// that row.
				int i = powerUpCounts.length - 1;
				while (i >= 0) {
					if (powerUpCounts[i][1] <= 0) {
						//no shots left: drop the weapon
						powerUpCounts[i][0] = 0;
						int previous = i - 1;
						if (previous < 0) {
							if (powerUpCounts[i][0] == 1) {
								projectile.weaponType = (byte) i;
							}
							hero.phase = 0;
							hero.state = 7;
							return true;
						}
						switch (previous) {
							case 0:
								projectile.ammo = powerUpCounts[previous][1];
								offset = 2;
								break;
							case 1:
								projectile.ammo = powerUpCounts[previous][1];
								offset = 5;
								break;
							case 2:
								projectile.ammo = powerUpCounts[previous][1];
								offset = 2;
								break;
							case 3:
								projectile.ammo = powerUpCounts[previous][1];
								offset = 2;
								break;
							case 4:
								projectile.ammo = powerUpCounts[previous][1];
								offset = 3;
								break;
							default:
								break;
						}
					}
					if (powerUpCounts[i][0] != 1) {
						i--;
						continue;
					}
					// offset is how far the projectile sits across the firing direction. It is 2
					// px for knife, gun and grenade, 5 for the axe and 3 for the rocket.
					projectile.weaponType = (byte) i;
					projectile.ammo = powerUpCounts[i][1];
					//offset of the bullet for its weapon
					switch (i) {
						case 0:
							offset = 2;
							break;
						case 1:
							offset = 5;
							break;
						case 2:
							offset = 2;
							break;
						case 3:
							offset = 2;
							break;
						case 4:
							offset = 3;
							break;
						default:
							break;
					}
					break;
				}
				// The shot starts 6 px ahead of the hero in the facing direction, and offset px
				// across it, then moves 7 px per tick. For the axe (weapon 1), the start point is
				// also stored in startX and startY, and on horizontal throws the y is hero.y + 3.
				switch (hero.facing) {
					case 0:
						projectile.setPosition(hero.x + 6, hero.y + offset);
						if (projectile.weaponType == 1) {
							projectile.startX = hero.x + 6;
							projectile.x = hero.x + 6;
							if (projectile.y < screenHeight / 2) {
								projectile.startY = hero.y + 3;
								projectile.y = hero.y + 3;
							} else {
								projectile.startY = hero.y + 3;
								projectile.y = hero.y + 3;
							}
						}
						projectile.facing = hero.facing;
						projectile.setSpeed(7, 0);
						break;
					case 1:
						projectile.setPosition(hero.x - 6, hero.y + offset);
						if (projectile.weaponType == 1) {
							projectile.startX = hero.x - 6;
							projectile.x = hero.x - 6;
							if (projectile.y < screenHeight / 2) {
								projectile.startY = hero.y + 3;
								projectile.y = hero.y + 3;
							} else {
								projectile.startY = hero.y + 3;
								projectile.y = hero.y + 3;
							}
						}
						projectile.facing = hero.facing;
						projectile.setSpeed(-7, 0);
						break;
					case 2:
						projectile.setPosition(hero.x + offset, hero.y + 6);
						if (projectile.weaponType == 1) {
							projectile.startX = hero.x + offset;
							projectile.startY = hero.y + 6;
							projectile.x = hero.x + offset;
							projectile.y = hero.y + 6;
						}
						projectile.facing = hero.facing;
						projectile.setSpeed(0, 7);
						break;
					default:
						projectile.setPosition(hero.x + offset, hero.y - 6);
						if (projectile.weaponType == 1) {
							projectile.startX = hero.x + offset;
							projectile.startY = hero.y - 6;
							projectile.x = hero.x + offset;
							projectile.y = hero.y - 6;
						}
						projectile.facing = hero.facing;
						projectile.setSpeed(0, -7);
						break;
				}
				// projectile.ammo holds the current weapon's shots. One is taken and the result
				// written back to its row.
				projectile.ammo = (byte) (projectile.ammo - 1);
				powerUpCounts[i][1] = projectile.ammo;
				projectile.phase = 0;
				hero.phase = 2;
				projectile.outOfBounds = false;
				projectile.animating = false;
				playSound(3);
			}
			returnValue = true;
		} catch (Exception e) {
			// Any exception while firing clears every weapon row, so later presses fire nothing.
			for (int i = 0; i < powerUpCounts.length; i++) {
				powerUpCounts[i][0] = 0;
				powerUpCounts[i][1] = 0;
			}
			reportError("Error fireKeyFunction() : " + e.toString(), false);
		}
		return returnValue;
	} //fireWeapon()

	public void keyRepeated(int key) {
		switch (key) {
			default:
				repaint();
				return;
		}
	} //keyRepeated()

	public void keyReleased(int key) {
		switch (key) {
			default:
				repaint();
				return;
		}
	} //keyReleased()

	/**
	 * Acts on menuSelection: 0 resumes play, 1 starts a new game at the level intro, 2 loads the
	 * saved game, 3 to 6 open high scores, settings, help and about, and any other value exits the
	 * MIDlet.
	 */
	public boolean selectMenuItem() {
		boolean retValue = false;
		try {
			switch (menuSelection) {
				//Continue
				case 0:
					pausedFlag = false;
					// The powered and power-up timers move on by the paused time, so a pause does
					// not count against them.
					stateStartTime += System.currentTimeMillis() - pauseStart;
					powerUpSpawnTime += System.currentTimeMillis() - pauseStart;
					gameState = 4;
					repaint();
					break;
				//New game
				case 1:
					stopSound(0);
					//initialize the new game variables
					resetGame();
					gameState = 10;
					repaint();
					break;
				//Load a game
				case 2: {
					stopSound(0);
					retValue = openHighScoreStore();
					String saveValue = getHighScoreRecord(4);
					try {
						recordStore.closeRecordStore();
					} catch (Exception e) {
						reportError("loadgame close closerecordstore", false);
					}
					// saved as "level#lives*score"
					int loc = saveValue.indexOf('#');
					int locStar = saveValue.indexOf('*');
					String savedLevel = saveValue.substring(0, loc);
					String savedLives = saveValue.substring(loc + 1, locStar);
					String savedScore = saveValue.substring(locStar + 1);
					byte levelVal = Byte.parseByte(savedLevel);
					int livesVal = Integer.parseInt(savedLives);
					int scoreVal = Integer.parseInt(savedScore);
					if (nameBox != null) {
						nameBox = null;
						backCommand = null;
					}
					if (levelVal == 1) {
						gameState = 3;
						retValue = true;
					} else {
						levelNumber = levelVal;
						livesLeft = (byte) livesVal;
						score = scoreVal;
						inMenu = true;
						powerUpType = 7;
						messageShown = true;
						resetLevel();
						if (elementsImage != null) {
							gameState = 4;
							stateStartTime = System.currentTimeMillis();
						} else {
							loadingProgress = 0;
							loadingStep = 0;
							loadingTarget = 9;
							gameState = 13;
						}
					}
					repaint();
					break;
				}
				//hi scores
				case 3:
					openHighScoreStore();
					gameState = 9;
					repaint();
					break;
				//Settings
				case 4:
					gameState = 5;
					repaint();
					break;
				//Help
				case 5:
					gameState = 6;
					repaint();
					break;
				//About us
				case 6:
					gameState = 7;
					repaint();
					break;
				//Quit the game
				default:
					midlet.exit();
					break;
			}
			retValue = true;
		} catch (Exception e) {
			reportError(("Exception in menuOptions" + e.toString()), true);
		}
		return retValue;
	}

	/*
	* This method draws a clipped image.
	* @param graphics Graphics object of the screen.
	* @param x x-co ordinate of the clipping on the screen.
	* @param y y-co ordinate of the clipping on the screen.
	* @param image Image to be clipped.
	* @param clipX x-co ordinate of the clip within the image.
	* @param clipY y-co ordinate of the clip within the image.
	* @param clipWidth Width of the clipping.
	* @param clipHeight Height of the clipping.
	*/
	public static boolean drawImageClipped(Graphics graphics, int x, int y,
	                                       Image image, int clipX, int clipY, int clipWidth, int clipHeight) {
		// Limits drawing to the target rectangle and draws the whole image shifted so that source
		// point (clipX, clipY) falls at (x, y); with clipX 13 and x 40 the image is drawn at x 27.
		// Anchor 0 is treated by MIDP as TOP | LEFT. The clip is then reset to the full screen.
		boolean returnValue = true;
		graphics.setClip(x, y, clipWidth, clipHeight);
		graphics.drawImage(image, x - clipX, y - clipY, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		return returnValue;
	} //drawImageClipped()

	/*
	* This method draws a frame of a sprite sheet.
	* @param heroX x-co ordinate on the screen.
	* @param heroY y-co ordinate on the screen.
	* @param clipWidth Width of the frame.
	* @param clipHeight Height of the frame.
	* @param clipX x-co ordinate of the frame on the sprite sheet.
	* @param clipY y-co ordinate of the frame on the sprite sheet.
	* @param image Image of the sprite sheet.
	* @param graphics Graphics object to draw on.
	*/
	public void drawHeroFrame(int heroX, int heroY, int clipWidth,
	                          int clipHeight, int clipX, int clipY, Image image,
	                          Graphics graphics) {
		// Same clipping method as drawImageClipped, with the arguments in a different order and
		// errors sent to reportError, which ends the MIDlet.
		try {
			graphics.setClip(heroX, heroY, clipWidth, clipHeight);
			graphics.drawImage(image, heroX - clipX, heroY - clipY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception e) {
			reportError(("Error in Hero clipImage::" + e.toString()), true);
		}
	} //drawHeroFrame()

	/*
	* This method draws text with the 7x9 bitmap font (8 characters per row, starting at the space character).
	* @param graphics Graphics object of screen.
	* @param charToDraw Input characters to be drawn.
	* @param x x-co ordinate of the starting point of the string.
	* @param y y-co ordinate of the starting point of the string.
	*/
	public static boolean drawSmallText(Graphics graphics, char[] charToDraw,
	                                    int x, int y) {
		// Glyph index k is the character code minus 32, and the sheet has 8 glyphs of 7 x 9 px per
		// row, so 'A' (65) gives k 33, column 1 and row 4, source (7, 36). Each glyph is drawn
		// through a 7 x 9 clip and the pen moves 7 px. The loop test increments i first, so
		// charToDraw[i - 1] is the current character. A glyph that fails to draw is skipped.
		boolean drawn = false;
		try {
			for (int i = 0; i++ < charToDraw.length; ) {
				int k = charToDraw[i - 1] - 32;
				int sx = (k % 8) * 7;
				int sy = (k / 8) * 9;
				try {
					graphics.setClip(x, y, 7, 9);
					graphics.drawImage(fontImage, x - sx, y - sy,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					drawn = true;
				} catch (Exception innerE) {
				}
				x += 7;
			}
			drawn = true;
		} catch (Exception e) {
		}
		return drawn;
	}

	/*
	* This method draws text with the game specific bitmap font.
	* @param graphics Graphics object of screen.
	* @param charToDraw Input characters to be drawn.
	* @param x x-co ordinate of the starting point of the string.
	* @param y y-co ordinate of the starting point of the string.
	*/
	public static boolean drawGameText(Graphics graphics, char[] charToDraw,
	                                   int x, int y) {
		// Same glyph layout as drawSmallText, read from the game font image.
		boolean drawn = false;
		try {
			for (int i = 0; i++ < charToDraw.length; ) {
				int k = charToDraw[i - 1] - 32;
				int sx = (k % 8) * 7;
				int sy = (k / 8) * 9;
				try {
					graphics.setClip(x, y, 7, 9);
					graphics.drawImage(gameFontImage, x - sx, y - sy,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					drawn = true;
				} catch (Exception innerE) {
				}
				x += 7;
			}
			drawn = true;
		} catch (Exception e) {
		}
		return drawn;
	}

	/*
	* This method returns a random number within the range provided.
	* @param lower Lowest bound of the random number.
	* @param upper Highest bound of the random number.
	* @return Random number generated.
	*/
	public int randomInt(int lower, int upper) {
		// nextInt() >>> 1 is never negative, so the remainder gives lower to upper inclusive:
		// randomInt(0, 21) has 22 results. upper must be at least lower, because upper - lower + 1
		// of 0 divides by zero.
		return lower + Math.abs(random.nextInt() >>> 1) % (upper - lower + 1);
	} //randomInt()

	/**
	 * Creates one MIDI player from a resource for the given number. soundLoaded is set first; if
	 * creation throws, sound is marked unavailable and switched off, so later playSound calls do
	 * nothing.
	 */
	public boolean loadSound(int soundNumber) {
		boolean rValue = false;
		soundLoaded = true;
		try {
			String soundType = "audio/midi";
			switch (soundNumber) {
				case 0:
					introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"),
							soundType);
					break;
				case 1:
					losePlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/lose.mid"),
							soundType);
					break;
				case 2:
					fishPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/fishCol.mid"),
							soundType);
					break;
				case 3:
					harpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/harpCol.mid"),
							soundType);
					break;
				case 4:
					levelCompPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/LevelComp.mid"),
							soundType);
					break;
				case 5:
					treasurePlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/treasure.mid"),
							soundType);
					break;
				default:
					break;
			}
			rValue = true;
		} catch (Exception e) {
			//player could not be loaded, don't try further
			soundLoaded = false;
			soundOn = false;
		}
		return rValue;
	} //loadSound()

	/*
	* This method plays the sound
	*/
	public boolean playSound(int soundNumber) {
		// Closes every player, then makes and starts only the requested one, so a new sound cuts
		// off any sound still playing. Does nothing while soundOn is false.
		boolean returnValue = false;
		if (soundOn) {
			try {
				discardPlayers();
				loadSound(soundNumber);
				switch (soundNumber) {
					case 0:
						if (introPlayer.getState() != Player.STARTED) {
							introPlayer.start();
						}
						break;
					case 1:
						if (losePlayer.getState() != Player.STARTED) {
							losePlayer.start();
						}
						break;
					case 2:
						if (fishPlayer.getState() != Player.STARTED) {
							fishPlayer.start();
						}
						break;
					case 3:
						if (harpPlayer.getState() != Player.STARTED) {
							harpPlayer.start();
						}
						break;
					case 4:
						if (levelCompPlayer.getState() != Player.STARTED) {
							levelCompPlayer.start();
						}
						break;
					case 5:
						if (treasurePlayer.getState() != Player.STARTED) {
							treasurePlayer.start();
						}
						break;
					default:
						break;
				}
				returnValue = true;
			} catch (Exception e) {
				reportError(("Error in playSound : " + e.toString()), false);
				returnValue = discardPlayers();
				if (!returnValue) {
					reportError("Error in discard player", false);
				}
			}
		}
		return returnValue;
	} //playSound()

	/*
	* This method stops the sound
	*/
	public boolean stopSound(int soundNumber) {
		// Stops the player for the number if it is playing. Since playSound closes all players
		// before starting one, only the sound started last can still be playing.
		boolean returnValue = false;
		if (soundOn) {
			try {
				switch (soundNumber) {
					case 0:
						if (introPlayer != null && introPlayer.getState() == Player.STARTED) {
							introPlayer.stop();
						}
						break;
					case 1:
						if (losePlayer != null && losePlayer.getState() == Player.STARTED) {
							losePlayer.stop();
						}
						break;
					case 2:
						if (fishPlayer.getState() == Player.STARTED) {
							fishPlayer.stop();
						}
						break;
					case 3:
						if (harpPlayer.getState() == Player.STARTED) {
							harpPlayer.stop();
						}
						break;
					case 4:
						if (levelCompPlayer != null && levelCompPlayer.getState() == Player.STARTED) {
							levelCompPlayer.stop();
						}
						break;
					case 5:
						if (treasurePlayer.getState() == Player.STARTED) {
							treasurePlayer.stop();
						}
						break;
					default:
						break;
				}
				returnValue = true;
			} catch (Exception e) {
				reportError(("Error in stop sound : " + e.toString()), false);
			}
		}
		return returnValue;
	} //stopSound()

	/*
	* This method discards the sound players.
	*/
	public boolean discardPlayers() {
		// Closes and drops each player in its own try, so a player that is null or fails to close
		// does not keep the others open.
		boolean returnValue = false;
		try {
			try {
				introPlayer.close();
				introPlayer = null;
			} catch (Exception e) {
			}
			try {
				losePlayer.close();
				losePlayer = null;
			} catch (Exception e) {
			}
			try {
				fishPlayer.close();
				fishPlayer = null;
			} catch (Exception e) {
			}
			try {
				harpPlayer.close();
				harpPlayer = null;
			} catch (Exception e) {
			}
			try {
				levelCompPlayer.close();
				levelCompPlayer = null;
			} catch (Exception e) {
			}
			try {
				treasurePlayer.close();
				treasurePlayer = null;
			} catch (Exception e) {
			}
			returnValue = true;
		} catch (Exception e) {
			introPlayer = null;
			losePlayer = null;
			fishPlayer = null;
			harpPlayer = null;
			levelCompPlayer = null;
			treasurePlayer = null;
			reportError(("Exception in discardPlayer" + e.toString()), true);
		}
		return returnValue;
	} //discardPlayers()

	/*
	* This method splits the text into lines that fit the screen width.
	* A '*' in the text forces a line break.
	* @param stringToWrap Input string which is to be split.
	* @param startIndex Index of the first character to process.
	* @param startX Width already used on the first line.
	*/
	public static String[] wrapText(String stringToWrap, int startIndex,
	                                int startX) {
		// Splits text into lines narrower than the screen, measured with textFont, and returns an
		// array with room for the width ratio plus 4 lines. A word is text up to a space, and its
		// trailing space is kept. A '*' always starts a new line, moving the pending word there.
		// Characters after the last space or '*' are not added, so callers end their text with a
		// space.
		StringBuffer wordBuffer = new StringBuffer();
		byte lineIndex = 0;
		int cursorX = startX;
		String[] lines = new String[textFont.stringWidth(stringToWrap) / screenWidth + 4];
		for (int i = startIndex; i < stringToWrap.length(); i++) {
			//build the word
			if (stringToWrap.charAt(i) != '*') {
				wordBuffer.append("" + stringToWrap.charAt(i));
			}
			if (stringToWrap.charAt(i) == ' ' || stringToWrap.charAt(i) == '*') {
				// The word stays on the current line only if the line width plus the word is below
				// screenWidth and the separator is not '*'; otherwise the next line begins with
				// it, and cursorX starts again at the word's width.
				if (cursorX + textFont.stringWidth(wordBuffer.toString()) < screenWidth
						&& stringToWrap.charAt(i) != '*') {
					//add the word to the current line
					cursorX += textFont.stringWidth(wordBuffer.toString());
					if (lines[lineIndex] != null && wordBuffer != null) {
						lines[lineIndex] = lines[lineIndex] + wordBuffer;
					} else {
						lines[lineIndex] = wordBuffer.toString();
					}
				} else {
					//move the word to the next line
					cursorX = textFont.stringWidth(wordBuffer.toString());
					lineIndex++;
					if (lines[lineIndex] != null && wordBuffer != null) {
						lines[lineIndex] = lines[lineIndex] + wordBuffer.toString();
					} else {
						lines[lineIndex] = wordBuffer.toString();
					}
				}
				wordBuffer.delete(0, wordBuffer.length());
			}
		}
		return lines;
	} //wrapText()

	/////////////////////////////////////High Score related functions//////////////////
	public boolean openHighScoreStore() {
		//open the store containing the high scores (records 1-3) and the saved game (record 4)
		boolean returnValue;
		// Opens the store, creating it if needed. A new store gets three "Player:0" records, which
		// become ids 1 to 3 for high scores, and "1#0*0" as id 4, the empty saved game. Returns
		// false if opening fails.
		String entryRecord = "Player:0";
		try {
			recordStore = RecordStore.openRecordStore("treasure", true);
			if (recordStore.getNumRecords() == 0) {
				for (int loop = 1; loop <= 3; loop++) {
					recordStore.addRecord(entryRecord.getBytes(), 0, entryRecord.length());
				}
				//empty saved game
				String savedRecord = "1#0*0";
				recordStore.addRecord(savedRecord.getBytes(), 0, savedRecord.length());
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception   in openHS" + e.toString()), false);
			returnValue = false;
		}
		return returnValue;
	} //openHighScoreStore()

	/**
	 * The parameters hide the fields of the same name. Writes record 4 in the "level#lives*score"
	 * format and closes the store; the caller passes levelNumber + 1.
	 */
	public boolean saveGame(int levelNumber, int livesLeft, int score) {
		boolean returnBoolean = false;
		openHighScoreStore();
		String saveValue = levelNumber + "#" + livesLeft + "*" + score;
		byte[] recordStoreData = saveValue.getBytes();
		try {
			recordStore.setRecord(4, recordStoreData, 0, recordStoreData.length);
			recordStore.closeRecordStore();
			returnBoolean = true;
		} catch (Exception e) {
			reportError("Exception   AppScreen.saveGame()", false);
		}
		return returnBoolean;
	} //saveGame()

	public boolean resetHighScores() {
		boolean returnValue;
		String entryRecord = "Player:0";
		try {
			// Overwrites only records 1-3; the saved game in record 4 is kept. Writes into the
			// store that the high score screen opened and reads on every paint.
			for (int loop = 1; loop <= 3; loop++) {
				recordStore.setRecord(loop, entryRecord.getBytes(), 0, entryRecord.length());
			}
			returnValue = true;
		} catch (Exception e) {
			returnValue = false;
			reportError(("Exception   in ResetHS" + e.toString()), false);
		}
		return returnValue;
	} //resetHighScores()

	/*
	* This method checks whether the current score is a high score or not.
	*/
	public boolean isHighScore() {
		// True if the total score is strictly above any of the three stored scores: with records
		// 900, 500 and 0, a score of 400 qualifies and a score of 0 does not. Scores are read
		// after the last ':'.
		boolean returnValue = false;
		try {
			for (int loop = 1; loop <= 3; loop++) {
				String highScoreRecord = getHighScoreRecord(loop);
				int recordScore = Integer.parseInt(highScoreRecord.substring(highScoreRecord.lastIndexOf(':') + 1));
				if (score > recordScore) {
					returnValue = true;
				}
			}
		} catch (Exception e) {
			returnValue = false;
			reportError(("Exception   in checkHighScore" + e.toString()), false);
		}
		return returnValue;
	} //isHighScore()

	/**
	 * A blank name becomes "Player". Reads the three stored entries, adds the new one as a fourth,
	 * sorts the four by score with the highest first and writes the top three to records 1 to 3,
	 * so the lowest is dropped. Example: 900, 500, 0 plus 600 are stored as 900, 600, 500. It
	 * closes the store opened at game over.
	 */
	public boolean addHighScore(String userNamePassed) {
		boolean returnValue = false;
		int listIndex = 0;
		int[] recordScores = new int[10];
		String[] orderedRecord = new String[10];
		if (userNamePassed.trim().length() == 0) {
			userNamePassed = "Player";
		}
		String entryRecord = userNamePassed + ":" + score;
		try {
			// Entries are split at the last ':', so a name may contain ':'.
			for (int loop = 0; loop < 3; loop++) {
				String currentRecord = getHighScoreRecord(loop + 1);
				recordScores[listIndex] = Integer.parseInt(currentRecord.substring(currentRecord.lastIndexOf(':') + 1));
				orderedRecord[listIndex] = currentRecord;
				listIndex++;
			}
			//Add the new entry
			orderedRecord[listIndex] = entryRecord;
			recordScores[listIndex] = score;
			//sort descending by score
			for (int loop = 0; loop <= 3; loop++) {
				for (int next = loop + 1; next <= 3; next++) {
					// Swapping on equal scores puts a new entry above an equal stored one: 900,
					// 500, 0 plus a new 500 end as 900, new 500, old 500.
					if (recordScores[loop] <= recordScores[next]) {
						int tempValue = recordScores[loop];
						recordScores[loop] = recordScores[next];
						recordScores[next] = tempValue;
						String tempRecord = orderedRecord[loop];
						orderedRecord[loop] = orderedRecord[next];
						orderedRecord[next] = tempRecord;
					}
				}
			}
			int recordIndex = 0;
			for (int loop = 0; loop < 3; loop++) {
				byte[] data = orderedRecord[recordIndex++].getBytes();
				recordStore.setRecord(loop + 1, data, 0, data.length);
			}
			recordStore.closeRecordStore();
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception in Adding The record" + e.toString()), false);
		}
		return returnValue;
	} //addHighScore()

	/**
	 * Shows a text box holding at most 6 characters, prefilled with "Player", whose Back command
	 * is handled by commandAction. The record store stays open until addHighScore closes it.
	 */
	public boolean promptPlayerName() {
		boolean returnValue = false;
		try {
			backCommand = new Command("Back", Command.OK, 1);
			//text box to input the name of the player
			nameBox = new TextBox("Enter Name", "Player", 6, TextField.ANY);
			nameBox.addCommand(backCommand);
			nameBox.setCommandListener(this);
			Display display = midlet.display;
			GameManager.show(nameBox);
			returnValue = true;
		} catch (Exception e) {
			reportError(("Err in getPlayerName " + e), false);
		}
		return returnValue;
	} //promptPlayerName()

	/**
	 * Acts only on Back from the name box and only when addHighScore succeeds; otherwise the name
	 * box stays on screen. The store is opened again because addHighScore closed it and the high
	 * score screen reads it on every frame.
	 */
	public void commandAction(Command command, Displayable screen) {
		if (command == backCommand && screen == nameBox
				&& addHighScore(nameBox.getString())) {
			pausedFlag = false;
			openHighScoreStore();
			gameState = 9;
			menuSelection = 1;
			Display display = midlet.display;
			GameManager.show(this);
			repaint();
		}
	}

	public boolean drawHighScores(Graphics graphics) {
		// Reads records 1 to 3 on every frame and splits each at its last ':' into name and score.
		// On a 208 px high screen the header is at y 67 and the first row at y 93, with rows
		// screenHeight / 8 apart. Record 1's score is kept in highScoreValue for the RESET label.
		int startY = screenHeight / 5;
		int nameX = screenWidth / 7;
		boolean returnValue = drawCenteredFontText("HIGH SCORE".toCharArray(),
				40, graphics);
		graphics.setColor(255, 255, 0);
		drawSmallText(graphics, "Name".toCharArray(), nameX, startY + (screenHeight / 8));
		drawSmallText(graphics, "Score".toCharArray(), nameX * 4 + 10, startY + (screenHeight / 8));

		byte[] currentRecord = new byte[30];
		int loop = 1;
		try {
			for (; loop <= 3; loop++) {
				try {
					currentRecord = recordStore.getRecord(loop);
				} catch (Exception e) {
					reportError(("Exception   AppScreen.showHighScore()-" + "recordStore.getRecord(startIndex)"
							+ e.toString()), false);
				}
				String currentRecordString = new String(currentRecord);
				int index = currentRecordString.lastIndexOf(':');
				String name = currentRecordString.substring(0, index);
				scoreText = currentRecordString.substring(index + 1);
				if (loop == 1) {
					highScoreValue = Integer.parseInt(scoreText);
				}
				graphics.setColor(0, 255, 255);
				drawSmallText(graphics, name.toCharArray(), nameX, startY + (screenHeight / 4));
				drawSmallText(graphics, scoreText.toCharArray(), nameX * 4 + 10,
						startY + (screenHeight / 4));
				startY = startY + (screenHeight / 8);
			}
			returnValue = true;
		} catch (Exception e) {
			reportError(("Exception   AppScreen.showHighScore()" + e.toString()), false);
		}
		return returnValue;
	} //drawHighScores()

	/**
	 * Returns the record with the given id as a String using the platform's default encoding. A
	 * read error is printed and the starting buffer is returned in its place.
	 */
	public static String getHighScoreRecord(int startIndex) {
		byte[] buffer = new byte[20];
		try {
			buffer = recordStore.getRecord(startIndex);
		} catch (Exception e) {
			System.out.println("Err in getHSRecord : " + e.toString());
		}
		return new String(buffer);
	}
}
