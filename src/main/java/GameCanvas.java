/*
 * Runs a maze game on a full-screen MIDP canvas. A background thread requests a repaint every 50
 * ms, and paint both advances and draws the screen that the static gameState selects: splash,
 * menus, play, death, level, game-over and a few more. During play each frame spawns enemies and
 * power-ups and tests the hero, the enemies and the single projectile against the 14-px cells of
 * levelGrid. It then moves the hero and draws everything into an offscreen image that is copied to
 * the screen. Key presses only change fields such as heroMoveDirection, facing, phase and
 * gameState, which the next frame acts on, and a record store keeps three name:score entries plus
 * a level#lives*score save in record 4.
 */
import com.nokia.mid.ui.FullCanvas;

import unnamed.LevelData;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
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
 * FullCanvas takes the whole display with no Command bar. That is why the menus and game screens
 * draw their own soft-key labels, such as SELECT, BACK, SAVE and CONTINUE, in the bottom corners.
 * CommandListener is needed only for the Back command of the name-entry TextBox that follows a
 * qualifying game over.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener
{
    /**
     * Owning MIDlet. It is used to exit the application on a fatal error or the menu's exit row,
     * and its display is used to swap to the name TextBox and back to this canvas.
     */
    private ganjaman midlet=null;
    /**
     * Live EnemySprite objects. spawnEnemies adds while the size is below maxEnemies, drawGame
     * drops the ones flagged outOfBounds, and resetLevel empties it at every level start or
     * restart after a death.
     */
    protected Vector enemies = null;
    protected Hero hero;
    /**
     * Scratch reference reused by every loop over enemies in this class; its value carries no
     * meaning from one method call to the next.
     */
    protected EnemySprite currentEnemy;
    /**
     * The only projectile. outOfBounds true means no shot is in flight, which both the fire key
     * and fireBullet require before launching. weaponType and ammo mirror the bonusCounts row
     * being fired.
     */
    protected Harpoon bullet;
    /**
     * Created on demand by startThread; showError with fatal true drops this reference before
     * asking the MIDlet to exit.
     */
    Thread thread = null;
    private boolean running = true;
    static final int FRAME_MILLIS = 50;
    /**
     * Double buffer for the play-related states. drawGame creates it on first use at full screen
     * size, draws each frame into offscreenGraphics, and copies the whole image to the screen at
     * the end of the call.
     */
    private static Image offscreenImage = null;
    /**
     * Shared by the splash and logo screens. loadLogoImage fills it once and starts that screen's
     * timer, and each screen sets it back to null when leaving so the next screen loads its own
     * file.
     */
    private static Image logoImage=null;
    /**
     * Bitmap font used by drawFontText: 7x9 glyphs, eight per row, starting at character code 32.
     * gameFontImage has the same layout and is read by drawGameFontText.
     */
    private static Image fontImage=null;
    private static Image gameFontImage=null;
    private static Image menuBackgroundImage=null;
    private static Image spareImageA=null;
    private static Image levelCompleteImage=null;
    private static Image gameOverImage=null;
    private static Image spareImageB=null;
    private static Image elementsImage=null;
    private static Image spareImageC=null;
    private static Image spareImageD=null;
    /**
     * The four maze backgrounds, chosen by level%4 with remainders 1, 2, 3 and 0 in that order.
     * Levels 5, 9 and 13 therefore reuse background1Image, and the same images also refill the
     * bottom 30 px strip behind messages.
     */
    private static Image background1Image=null;
    private static Image background2Image=null;
    private static Image background3Image=null;
    private static Image background4Image=null;
    private static Image powerUpsImage=null;
    private static Image menuOverImage=null;
    private static Image menuNormalImage=null;
    private static Image navigatorImage=null;
    private Graphics offscreenGraphics;
    private static String[] aboutLines=null;
    private static String scoreText;
    /**
     * Set on every paint and used by wrapText's stringWidth measurements; the visible text itself
     * is drawn from the bitmap font images.
     */
    public static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Device key code for the FIRE game action. It is checked after the menu and game key
     * switches, so the centre key selects or fires even on a device where its code is not one of
     * the listed cases.
     */
    protected final int selectKey = getKeyCode(Canvas.FIRE);
    /**
     * One MMAPI player per sound id 0 to 5 of loadSound. playSound closes all six before creating
     * the one it needs, so after a successful play at most one of them exists.
     */
    Player introPlayer;
    Player losePlayer;
    Player fishPlayer;
    Player harpPlayer;
    Player levelCompletePlayer;
    Player treasurePlayer;
    /**
     * Set by loadSound before it tries and cleared again if creating a player fails, which also
     * turns soundOn off.
     */
    public static boolean soundLoaded = false;
    /**
     * Gates playSound and stopSound; the settings screen flips it on any up or down key.
     */
    public static boolean soundOn = true;
    /**
     * Current screen, one of the STATE_ constants. paint and keyPressed both switch on it, and
     * several paint branches change it so the new screen shows on the following frame.
     */
    public static byte gameState = 0;
    public static boolean spareFlagAO=false;
    public static boolean spareFlagBM=false;
    public static boolean spareFlagAA=false;
    public static boolean spareFlagBO=false;
    private static int textBaseY = 0;
    private static int spareF = 30;
    /**
     * Chooses the STATE_LOADING branch in paint; the level-start paths set it to 0, which runs
     * loadGameImages one step per frame.
     */
    private static int loadingPhase = 0;
    /**
     * Number of loading steps that finish loading; the bar is this many steps of 6 px wide.
     */
    private static int loadingTarget = 9;
    private static int spareO = 3;
    /**
     * Loading steps already finished by loadGameImages; loading ends when it reaches
     * loadingTarget.
     */
    private static int loadingProgress = 0;
    /**
     * Seconds a powered hero stays powered, taken from the level's barTime. drawStatusBar also
     * draws the powered timer bar barMax*3 px wide.
     */
    private static int barMax = 0;
    private static int spareAm;
    private static int spareAr = 0;
    /**
     * 7 is the level-start prompt. 1 to 6 are the pickup messages drawn by drawMessageBox,
     * numbered like the power-up types.
     */
    private static byte messageType=0;
    /**
     * Set from getWidth and getHeight in the constructor. They are static so the static text and
     * clip helpers can center text and reset the clip to the full screen.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Screen x of grid column 0. screenWidth/2-84 centers a 168-px span, which is 12 cells of 14
     * px; rows start at y 0 with no offset.
     */
    public static int gridOriginX;
    /**
     * Start time of the current timed span: the splash and logo screens, then play, then a powered
     * phase begun by eating a cell of value 3. elapsedSeconds counts from it.
     */
    private long stateStartMillis = 0;
    private long nowMillis = 0;
    /**
     * When play was last paused.
     */
    private long pauseStartMillis = 0;
    private long timerOffsetA = 0;
    private long timerOffsetB = 0;
    /**
     * Whole seconds subtracted by elapsedSeconds; resetLevel sets it to 0 at each level start.
     */
    private long pausedSeconds = 0;
    /**
     * When the current power-up appeared. powerUpElapsedSeconds counts from here, and resuming
     * from pause moves it forward by the paused time.
     */
    private long powerUpStartMillis=0;
    /**
     * Seconds subtracted by powerUpElapsedSeconds.
     */
    private int secondsOffset = 0;
    /**
     * Column and row counts of levelGrid, set by resetLevel. findFreeCell draws only from
     * 1..gridWidth-2 and 1..gridHeight-2, so border cells are never chosen.
     */
    private static int gridWidth;
    private static int gridHeight;
    /**
     * Kills in the current level. It picks the kill bonus in checkSpriteCollisions and is reset to
     * 0 by both resetLevel and resetGameState.
     */
    private static int killCount=0;
    private Command backCommand;
    /**
     * Frame counter for the Sending screen's dot animation; it wraps to 0 after passing 20.
     */
    private byte sendingTick = 0;
    private TextBox nameTextBox;
    /**
     * Maze indexed [column][row]. Values used here: 0 is a dot worth 100, 3 a bonus worth 500 that
     * powers the hero, 7 a hero start cell cleared without points, 1 and 2 are walls, 4 is an
     * eaten cell and 8 an enemy spawn cell. The level is complete when no 0 remains.
     */
    public  byte[][] levelGrid;
    /**
     * One row per weapon, index 0 to 4 for the knife, axe, gun, grenade and rocket named by the
     * pickup messages. Column 0 is 1 when the weapon is owned and column 1 holds its shots left.
     * fireBullet fires the highest owned row that still has shots.
     */
    public  byte[][] bonusCounts;
    public int spareL=1;
    /**
     * Seconds an uncollected power-up stays on the board, taken from the level's maxValue.
     */
    public int powerUpDuration;
    private boolean spareBg=false;
    public int spareAp=0;
    /**
     * Keypad-style move request read by updateHeroMovement: 2 up, 8 down, 4 left, 6 right, and 0
     * or 5 stop. 9 marks a shot and also stops the hero.
     */
    public byte heroMoveDirection=0;
    protected static boolean tGrounded=true;
    protected static boolean menuFromPause=false;
    protected static boolean spareFlagAQ=false;
    /**
     * Set by updateHeroState when energy runs out. It stops spawning and enemy contact until
     * resetLevel clears it.
     */
    protected static boolean heroDead=false;
    /**
     * Lets the level-complete screen save once. It is cleared after a save and set again when the
     * player moves on to the next level from that screen.
     */
    protected static boolean saveAvailable=true;
    /**
     * True while one power-up is on the board; spawnPowerUps adds none while it is set.
     */
    protected static boolean powerUpActive=false;
    /**
     * These six flags are set on the first pickup of each kind, so that kind's explanatory message
     * appears only once per game; resetGameState clears them.
     */
    protected static boolean knifeCollected = false;
    protected static boolean axeCollected = false;
    protected static boolean gunCollected = false;
    protected static boolean grenadeCollected = false;
    protected static boolean rocketCollected = false;
    protected static boolean extraLifeCollected = false;
    /**
     * Makes drawGame switch to STATE_MESSAGE_BOX at the end of the frame. It also keeps the status
     * bar from being drawn that frame.
     */
    protected static boolean showMessage=false;
    /**
     * Set by checkHeroCollision when the hero's leading edge meets a wall in that direction.
     * updateHeroMovement reads all four and clears them at the end of the same frame.
     */
    protected static boolean blockedUp=false;
    protected static boolean blockedLeft=false;
    protected static boolean blockedRight=false;
    protected static boolean blockedDown=false;
    /**
     * Current level, from 1. level%4 picks the maze and background, and startLevel picks the enemy
     * cap, weapon table and timers.
     */
    private static byte level=1;
    private static byte lives=3;
    /**
     * Hit points. resetLevel sets 1, so a single loseLife(1) brings it to 0 and updateHeroState
     * starts the death.
     */
    private static byte energy=0;
    /**
     * Frames counted after a death before the state changes, so the dying phase is drawn first.
     */
    private static byte deathTicks=0;
    /**
     * Highlighted menu row, 0 to 7. Row 0 resumes play and can only be reached from the pause
     * menu.
     */
    private static byte menuSelection=1;
    private static byte spareAk=0;
    private static byte spareAf=0;
    /**
     * Upper bound on enemies alive at once, set per level by initLevel.
     */
    private static byte maxEnemies=3;
    /**
     * Game total carried across levels and into saves and high scores. pointsEarned holds the
     * current level's points until level completion or game over adds them here.
     */
    private static int score=0;
    /**
     * Top stored score as read by drawHighScores; the RESET label is offered only while it is
     * above 0.
     */
    private static int highScoreValue=0;
    private static int pointsEarned=0;
    private static int levelTime=0;
    private static int spareI=0;
    private static int spareO2=0;
    private static int spareBd=30;
    private static int spareX=40;
    private static int powerUpAnimTick=0;
    private static int powerUpX=0;
    private static int powerUpY=0;
    /**
     * Frame of the death explosion, 1 to 10; at 10 the last clip stays on screen.
     */
    private static int effectStep=1;
    /**
     * Shared handle to the open store. Each method that opens it leaves the close to a later step,
     * such as leaving the high score screen or addHighScore.
     */
    private static RecordStore recordStore=null;
    int idleTicks=0;
    /**
     * Frame counter for the help page's blinking icons; it wraps after 50.
     */
    int helpAnimTick=0;
    /**
     * Current help page, kept between 1 and 2 by the up and down keys.
     */
    int helpPage=1;
    /**
     * Frame counter for the blinking bonus cells in drawMaze; it wraps after 50.
     */
    int animTick=0;
    /**
     * Last elapsedSeconds read for a powered hero; it sets the length of the red part of the timer
     * bar.
     */
    int timerSeconds=0;
    int spareE=0; 
    /**
     * Kind of the power-up on the board: 1 extra life, 2 knife, 3 axe, 4 gun, 5 grenade, 6 rocket,
     * as drawPowerUp applies them.
     */
    int powerUpType = 0;
    boolean blinkToggle=true;
    /**
     * True while the level-start prompt is up; direction and fire keys are ignored until the left
     * soft key dismisses it.
     */
    boolean startScreenActive=true;
    /**
     * Page 1 to 3 of the intro text on the level screen. It is only paged on level 1 and is reset
     * to 1 by resetGameState.
     */
    byte helpLevelPage=1;
    protected Random random = new Random();
    /**
     * The digit keys use Canvas's own KEY_NUMn codes, and '#' and '*' its KEY_POUND and KEY_STAR.
     * The negative codes are device-specific: -1 to -4 are the arrow keys, -5 the centre key, and
     * -6 and -7 serve as the left and right soft keys throughout. Each handler pairs a negative
     * code with a digit code so both keys act alike.
     */
    final static int KEY_LEFT_SOFT=-6;
    final static int KEY_RIGHT_SOFT=-7;
    final static byte KEY_FIRE=-5;
    final static byte KEY_RIGHT=-4;
    final static byte KEY_LEFT=-3;
    final static byte KEY_DOWN=-2;
    final static byte KEY_UP=-1;

    /**
     * Values of gameState. STATE_LEVELSCREEN shows the intro before a level, STATE_DEAD waits for
     * CONTINUE after a life is lost, and STATE_MESSAGE_BOX holds play while the start prompt or a
     * pickup message is shown.
     */
    static final byte STATE_SPLASH=0;
    static final byte STATE_LOGO=1;
    static final byte STATE_MENU=2;
    static final byte STATE_NO_RECORD = 3;
    static final byte STATE_GAME = 4;
    static final byte STATE_SETTING  = 5;
    static final byte STATE_HELP  = 6;
    static final byte STATE_ABOUT  = 7;
    static final byte STATE_GAMEPAUSE  = 8;
    static final byte STATE_HIGHSCORE = 9;
    static final byte STATE_LEVELSCREEN    = 10;
    static final byte STATE_LEVELCOMPLETE     = 11;
    static final byte STATE_GAMEOVERSCREEN=12;
    static final byte STATE_LOADING    = 13;
    static final byte STATE_DEAD    = 14;
    static final byte STATE_MESSAGE_BOX    = 15;
    static final byte STATE_SENDING    = 16;
    /**
     * The screen size must be read first, because the hero, the projectile and gridOriginX are
     * placed from it. The thread is started last, so painting begins only after the sprites exist.
     * A failure in either part ends the application.
     */
    GameCanvas(ganjaman midlet)
    {
        this.midlet=midlet;
        screenWidth=getWidth();
        screenHeight=getHeight();
        enemies=new Vector();
        try
        {
            Hero.loadImages();
            EnemySprite.loadImages();
            Harpoon.loadImages();
            hero=new Hero(screenWidth/2,screenHeight/4,12,14,0, false, screenWidth - 8, screenHeight -30,8,0,this);
            bullet= new Harpoon(0,0,8,8, 0, true, screenWidth,screenHeight-20,2,0, (byte)3,this);
            hero.setVelocity(0,0);
            spareAm=160;
            gridOriginX=screenWidth/2-84;
        }
        catch (Exception ex)
        {
            showError("Error in sprite Initializtion  : " + ex.toString(), true);
        }
        if(!startThread())
        {
            showError("Exception in starting the thread", true);
        }
    }
    /**
     * An existing Thread object is reused if one is kept. Starting the same Thread twice throws
     * IllegalThreadStateException, which is caught here, reported as fatal, and gives a false
     * return.
     */
    public boolean startThread() {
        boolean flag = false;
        try {
            running = true;
            if (thread == null) {
                thread = new Thread(this);
            }
            thread.start();
            flag = true;
        } catch (Exception e) {
            showError("Exception in startThread"+e.toString(),true);
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * This loop only requests repaints. All game logic runs inside paint, so one frame is
     * requested every FRAME_MILLIS, which sets the speed of play.
     */
    public void run() {
        // An exception from repaint or sleep leaves the loop, and since the error is fatal the
        // application exits.
        try {
            while (running) {
                repaint();
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (Exception e) {
            showError("Exeption in run()"+e, true);
        }
    }
    /**
     * When the canvas is hidden during play, play is paused the same way the right soft key pauses
     * it. The pause start time is recorded so that resuming can shift the timers, and the pause
     * menu opens on row 0.
     */
    protected void hideNotify() {
        try{
            if(gameState==STATE_GAME)
            {
               gameState=STATE_GAMEPAUSE;
               pauseStartMillis=System.currentTimeMillis();
               menuFromPause=true;
               menuSelection=0;
            }
        }catch(Exception ex)
        {
             showError("Exception in hideNotify"+ex,false);
             gameState=STATE_MENU;
        }
        repaint();
    }
    /**
     * Runs game logic as well as drawing, handling one state per call. Several branches change
     * gameState, and the new state's drawing happens on the next frame.
     */
    public void paint(Graphics graphics) {
        graphics.setFont(font);
        switch(gameState)
        {
            // The first splash frame loads the image, which also starts the timer; later frames
            // only redraw it.
            case STATE_SPLASH:
                graphics.setColor(255,255,255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                loadLogoImage("/logo.png");
                graphics.drawImage(logoImage,screenWidth/2 ,screenHeight/2,Graphics.VCENTER | Graphics.HCENTER);               
                nowMillis = System.currentTimeMillis();
                // The delay is measured in whole seconds, so (now-start)/1000 > 2 first holds at
                // 3000 ms. For example, 2999 ms gives 2 and the splash stays, while 3000 ms gives
                // 3 and moves on.
                if((nowMillis-stateStartMillis)/1000>2){
                    // The intro tune starts as the second screen appears; choosing New Game or
                    // Load from the menu stops it.
                    playSound(0);
                    gameState=STATE_LOGO;
                    // Nulling the image makes the next loadLogoImage call load the logo screen's
                    // file and restart the timer.
                    logoImage=null;
                    stateStartMillis=0;
                    nowMillis=0;
                }
                 // A repaint from inside paint asks for another frame at once, in addition to the
                 // thread's regular requests.
                 repaint();                
                break;
             case STATE_LOGO:
                graphics.setColor(255,255,255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                loadLogoImage("/splashScreen.png");
                graphics.drawImage(logoImage,0,0,Graphics.LEFT | Graphics.TOP);
                nowMillis = System.currentTimeMillis();
                if((nowMillis-stateStartMillis)/1000>2) {
                    gameState=STATE_MENU;
                    logoImage=null;
                    stateStartMillis=0;
                    nowMillis=0;
                    // The menu images are loaded once here, before the first menu frame draws
                    // them.
                    loadMenuImages();
                }
                repaint();
                break;
            case STATE_MENU:
            // The pause menu uses the main menu drawing; menuFromPause decides whether the resume
            // row is visible.
            case STATE_GAMEPAUSE:
                try {
                    graphics.setColor(255,255,255);
                    graphics.fillRect(0,0,screenWidth,screenHeight);
                    graphics.drawImage(menuBackgroundImage, 0, 0,Graphics.LEFT | Graphics.TOP);
                    drawMainMenu(graphics);
                }
                catch (Exception ex) {
                    showError("Error in Main Menu: " + ex.toString(), true);
                }
                break;
            // Shown when Load finds the default save record; only the right soft key leaves it.
            case STATE_NO_RECORD:
                graphics.drawImage(menuBackgroundImage, 0, 0,Graphics.LEFT | Graphics.TOP);
                drawCenteredSmallText("No Game to Load".toCharArray(), screenHeight / 2, graphics);
                drawFontText(graphics,"BACK".toCharArray(),screenWidth-34,screenHeight-13);
                break;
            case STATE_GAME:
            case STATE_DEAD:
            case STATE_LEVELCOMPLETE:
            case STATE_MESSAGE_BOX:
            case STATE_LEVELSCREEN:
            case STATE_GAMEOVERSCREEN:
                // All play-related states draw through drawGame and its offscreen buffer.
                if(!drawGame(graphics)) {
                    showError("Exception in paintGame", true);
                }
                break;
            case STATE_SETTING:
            case STATE_ABOUT:
            case STATE_HELP:
            // These four screens share a black background and a BACK label for the right soft key.
            case STATE_HIGHSCORE:
                 try {
                    graphics.setColor(0,0,0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    drawFontText(graphics,"BACK".toCharArray(),screenWidth-34,screenHeight-13);
                    if(gameState==STATE_SETTING) {
                        if(!drawSettingsScreen(graphics)) {
                            showError("Exception in settingScreen", true);
                        }
                    } else if(gameState==STATE_HELP) {
                        if(!drawHelpScreen(graphics)) {
                            showError("Exception in helpScreen", true);
                        }
                    } else if(gameState==STATE_ABOUT) {
                        if(!drawAboutScreen(graphics)) {
                            showError("Exception in aboutScreen", true);
                        }
                    } else if(gameState==STATE_HIGHSCORE) {
                        if(!drawHighScores(graphics)) {
                            showError("Exception in displayHighScore", true);
                        }
                        // RESET is offered only when the top stored score, read by drawHighScores
                        // earlier in this frame, is above 0.
                        if(highScoreValue>0)
                        {
                            drawFontText(graphics,"RESET".toCharArray(),2,screenHeight-13);
                        }
                    }
                }
                catch (Exception ex) {
                    showError("Error  in Settings: " + ex.toString(), true);
                }
                break;
            // In phase 0 loadGameImages does one step per frame, so the bar fills over
            // loadingTarget (9) frames. If elementsImage is already loaded, progress jumps
            // straight to 9. Phases 2 to 4 only redirect to another state.
            case STATE_LOADING:
                try {                    
                    graphics.setColor(0,0,0);
                    graphics.fillRect( 0, 0, screenWidth,screenHeight );
                    switch(loadingPhase) {
                        case 0:
                            if (elementsImage == null) {
                                loadGameImages();
                            }
                            else
                            {
                                // A level start that finds the game images already loaded fills
                                // the bar at once and begins play on this frame.
                                loadingProgress=9;
                            }
                            drawLoadingBar(graphics,loadingTarget,loadingProgress,6);
                            if(loadingProgress>=loadingTarget) {
                                gameState=STATE_GAME;
                                // The play timer starts when loading finishes, not when the level
                                // was built.
                                stateStartMillis=System.currentTimeMillis();
                            }
                            break;
                        case 1:
                            drawLoadingBar(graphics,loadingTarget,loadingProgress,6);
                            if(loadingProgress>=loadingTarget) {
                                gameState=STATE_GAME;
                            }
                           break;
                       case 2:
                            gameState=STATE_GAMEOVERSCREEN;
                        break;
                       case 3:
                            gameState=STATE_GAMEPAUSE;
                            pauseStartMillis=System.currentTimeMillis();
                            menuFromPause=true;
                            menuSelection=0;
                        break;
                       case 4:
                            gameState=STATE_LEVELCOMPLETE;
                       break;
                    }
                }
                catch (Exception ex) {
                    showError("Err in " + "STATE_LOADING : " +ex,true);
                }
                break;
               case STATE_SENDING:
                sendingTick++;
                // draw black background
                graphics.setColor(0,0,0);
                graphics.fillRect(0,0,screenWidth,screenHeight);

                // Dots grow every 5 frames: tick%20 of 0-4 shows one dot, 5-9 two, 10-14 three and
                // 15-19 four.
                if (sendingTick % 20 < 5)
                {
                graphics.setColor(0,10,255);
                graphics.fillRect(10,screenHeight/2,screenWidth-20,20);             
                drawFontText(graphics,"Sending.".toCharArray(),25,screenHeight/2+3);
                }
                else if (sendingTick % 20 < 10)
                {
                graphics.setColor(0,10,255);
                graphics.fillRect(10,screenHeight/2,screenWidth-20,20);
                drawFontText(graphics,"Sending..".toCharArray(),25,screenHeight/2+3);

                }
                else if (sendingTick % 20 < 15)
                {
                graphics.setColor(0,10,255);
                graphics.fillRect(10,screenHeight/2,screenWidth-20,20);
                drawFontText(graphics,"Sending...".toCharArray(),25,screenHeight/2+3);

                }
                else
                {
                graphics.setColor(0,10,255);
                graphics.fillRect(10,screenHeight/2,screenWidth-20,20);
                drawFontText(graphics,"Sending....".toCharArray(),25,screenHeight/2+3);
                }

                // The reset comes after tick 21, so ticks 20 and 21 show one dot again before the
                // count restarts.
                if (sendingTick > 20) sendingTick = 0;
                break;
               default:
               // Any state value without a branch here falls back to play.
               gameState=STATE_GAME;
                break;
        }
    }
    /**
     * The outline is loadingTarget*barThickness wide and the fill loadingProgress*barThickness,
     * both starting at x 78. With 9 and 6 that is a 54-px bar gaining 6 px per step. The
     * parameters shadow the static fields of the same names.
     */
    public boolean drawLoadingBar(Graphics graphics,int loadingTarget,int loadingProgress,int barThickness)
    {
         boolean flag=false;
        try{
            graphics.setColor(255,255,0);
            drawGameFontText(graphics,"Loading".toCharArray(),20,screenHeight-30);
            graphics.drawRect(78, screenHeight-30,loadingTarget*barThickness,6);
            graphics.fillRect(78, screenHeight-30,loadingProgress*barThickness,6);
            flag=true;
        }catch(Exception ex)
        {
            showError("Error in loadingAnimation() : " +ex.toString(),true);
        }
        return flag;
    }
    /**
     * Each image is created only if its field is still null, so calling again costs nothing. A
     * failure in any file is fatal, and images loaded before it stay in their fields.
     */
    public boolean loadMenuImages()
    {
        boolean flag=false; 
        try{              
            if (menuBackgroundImage==null){
                 menuBackgroundImage = Image.createImage("/menuBg.png");
            }
            if (menuOverImage==null){
                 menuOverImage = Image.createImage("/menu_over.png");
            }
            if (menuNormalImage==null){
                 menuNormalImage = Image.createImage("/menu_normal.png");
            }
            if (fontImage==null){
                 fontImage = Image.createImage("/font7x9.png");
            }
            if (gameFontImage==null){
                 gameFontImage = Image.createImage("/gamefont.png");
            }
            if (gameOverImage==null){
                 gameOverImage = Image.createImage("/Gameover.png");
            }
            if (levelCompleteImage==null){
                 levelCompleteImage = Image.createImage("/LevelComplete.png");
            }
           if (navigatorImage==null){
                navigatorImage = Image.createImage("/navigator.png");
            }
           if (powerUpsImage==null){
                powerUpsImage = Image.createImage("/PowerUps.png");
            }
           flag=true;
        }catch(Exception exp){
            showError("Error in loadMenuImages() : " +exp.toString(),true);
        }
        return flag;
    }
    /**
     * Does one step per call, chosen by loadingProgress, then advances it. Steps 0, 1 and 5 load
     * images, steps 3 and 4 only count idle ticks, and other values do nothing. Because step 5
     * loads elementsImage, paint's next frame finds it set and jumps progress to 9. If a step
     * throws, progress is not advanced and the same step runs again on the next frame.
     */
    public boolean loadGameImages(){
        boolean flag=false;
        try{
            switch(loadingProgress){
                case 0:
                     if (powerUpsImage==null)
                    {
                       powerUpsImage = Image.createImage("/PowerUps.png");
                    }
                    break;
                case 1:
                    if (background1Image==null)
                    {
                        background1Image = Image.createImage("/bg1.png");
                    }
                    if (background2Image==null)
                    {
                        background2Image = Image.createImage("/bg2.png");
                    }
                    if (background3Image==null)
                    {
                        background3Image = Image.createImage("/bg3.png");
                    }
                    if (background4Image==null)
                    {
                        background4Image = Image.createImage("/bg4.png");
                    }
                    break;
                 case 3:
                    idleTicks++;
                break;
                 case 4:
                    idleTicks++;
                break;
                 case 5:
                     if (elementsImage==null)
                    {
                       elementsImage = Image.createImage("/elements.png");
                    }
                break;
            }
            // Reached only when the step did not throw, which is what lets a failed step repeat.
            loadingProgress=loadingProgress+1;
            flag=true;
          }catch(Exception ex) {
            showError("Error IN loadGameImages() : " +ex.toString(),false);
        }
        return flag;
    }
    /**
     * Loads only while logoImage is null and starts that screen's timer at the same moment, so
     * calling it every frame neither reloads the file nor resets the timer. If the file cannot be
     * read, a 1x1 image takes its place. The timer has already started, so the screen still moves
     * on after its delay.
     */
    public boolean loadLogoImage(String filename) {
        boolean flag = false;
        try {
            if (logoImage==null) {
                stateStartMillis = System.currentTimeMillis();
                logoImage = Image.createImage(filename);
            }
            flag = true;
        } catch (Exception ex) {
            logoImage = Image.createImage(1, 1);
            showError("Error in paintLogoSplash : " + ex.toString(), false);
        }
        return flag;
    }
    /**
     * A paused menu shows the whole menu strip from y 90, including the resume row. The main menu
     * clips off the first 17 source rows and draws from y 107, which hides that row. The highlight
     * for menuSelection is a strip of menuOverImage drawn over its row; rows 0 to 7 sit at y 90,
     * 108, 126, 146, 164, 184, 202 and 222.
     */
    private void drawMainMenu(Graphics graphics)
    {
        try
        {
            int x=20;
            int y=0;
           graphics.setColor(0xFFFFFF);
             if(menuFromPause)
                {
                    graphics.drawImage(menuNormalImage,78,90,Graphics.LEFT | Graphics.TOP);
                    y=90;
                }
                else
                {
                    drawImageClip(graphics,78,107,menuNormalImage,0,17,87,125);
                    y=130;
                }
              for(int i=0;i<8;i++)
                {
               switch(menuSelection)
                    {
                            case 0:
                                   drawImageClip(graphics,78,90,menuOverImage,0,0,87,12);
                                  break;
                            case 1:
                                   drawImageClip(graphics,78,108,menuOverImage,0,18,87,14);
                                  break;
                          case 2:
                                   drawImageClip(graphics,78,126,menuOverImage,0,36,87,14);
                                  break;
                            case 3:
                                   drawImageClip(graphics,78,146,menuOverImage,0,56,87,14);
                                break;
                            case 4:
                                   drawImageClip(graphics,78,164,menuOverImage,0,74,87,14);
                                   break;
                            case 5:
                                   drawImageClip(graphics,78,184,menuOverImage,0,94,87,14);
                                   break;
                            case 6:
                                    drawImageClip(graphics,78,202,menuOverImage,0,112,87,14);
                                    break;
                            case 7:
                                    drawImageClip(graphics,78,222,menuOverImage,0,132,87,14);
                     					break;
                     }
                 }
            graphics.setColor(184,76,104);
            // SELECT labels the left soft key, which handleMenuKey treats as select.
            drawFontText(graphics,"SELECT".toCharArray(),2,screenHeight-13);
         }
            catch(Exception ex){
                 showError("Err in DrawMain menu : " +ex,false);
           }
    }
    /**
     * Centers by glyph count at 7 px per glyph. On a 240-px screen, "HELP" starts at 120 - 28/2 =
     * 106. Errors are swallowed and give false.
     */
    public static boolean drawCenteredSmallText(char[] words, int y, Graphics graphics) {
        boolean flag = false;

        try {
            flag = drawFontText(graphics, words, screenWidth / 2 - words.length * 7 / 2, y);
        } catch (Exception e) {
        }
        return flag;
    }
    /**
     * Same centering as drawCenteredSmallText, but drawn with the game font.
     */
    public static boolean drawCenteredText(char[] words, int y, Graphics graphics) {
        boolean flag = false;

        try {
            flag = drawGameFontText(graphics, words, screenWidth / 2 - words.length * 7 / 2, y);
        } catch (Exception e) {
        }
        return flag;
    }
    public boolean drawSettingsScreen(Graphics graphics) {
        boolean flag = false;
            try {
            int x1 = 112;
            int y1 = 120;
            int dy = 25;
            flag=drawCenteredSmallText("SOUND SETTINGS".toCharArray(), 90, graphics);
            if (soundOn&&soundLoaded) {
                graphics.setColor(255, 0, 0);
                drawFontText(graphics,">>".toCharArray(), x1-20, y1-2);
                graphics.setColor(255, 255, 0);
                drawFontText(graphics,"Off ".toCharArray(), x1, y1+dy);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                drawFontText(graphics,"On ".toCharArray(), x1, y1);
                graphics.setColor(255, 0, 0);
                drawFontText(graphics,"Sound ON ".toCharArray(), x1-20, y1+dy+20);
            } else {
                graphics.setColor(255, 255, 0);
                drawFontText(graphics,"On ".toCharArray(), x1, y1);
                graphics.setColor(255, 0, 0);
                drawFontText(graphics,">>".toCharArray(), x1-20, y1+dy-2);
                graphics.setColor(255, 255, 0);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                drawFontText(graphics,"Off ".toCharArray(), x1, y1+dy);
                graphics.setColor(255, 0, 0);
                drawFontText(graphics,"Sound OFF".toCharArray(), x1-20, y1+dy+20);
              }
            flag=true;
            } catch (Exception e) {
            showError("Exception in menuOptions"+e.toString(),false);
            }
        return flag;
    }
    /**
     * Rebuilds the wrapped lines on every frame. wrapText leaves null entries for lines it did not
     * fill; the loop skips them and moves down 20 px only per drawn line, and the final line goes
     * just below the last one drawn.
     */
    public boolean drawAboutScreen(Graphics graphics)
    {
        boolean flag=false;
        try
        {
            drawCenteredSmallText("ABOUT US".toCharArray(),90,graphics);
            int startx=15;
            int starty=110;
            int gap=20;
            graphics.setColor(255,255,0);
            if(aboutLines != null)
            {
                aboutLines = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
            // Each '*' in the text forces a line break in wrapText, and the trailing space lets
            // the last word be emitted.
            aboutLines=wrapText("Acme Studio is a *company dedicated *to making fun games. *For more details *log on to  ",0,0);
            for(int index=0;index<aboutLines.length;index++)
            {
                if(aboutLines[index]!=null)
                {
                    drawCenteredSmallText(aboutLines[index].toCharArray(),starty,graphics);
                    starty+=gap;
                }
            }
            drawCenteredSmallText("www.acmestudio.example.".toCharArray(), starty,graphics);            
            flag=true;
        }catch(Exception e)
        {
            showError("Exception in aboutScreen"+e.toString(),false);
        }
        return flag;
    }
    /**
     * Page 1 lists the keypad controls, and page 2 shows each power-up icon with its shot count.
     * Icons switch between two frames every 5 ticks (helpAnimTick%10 below 5 or not), and the
     * counter wraps after 50.
     */
    public boolean drawHelpScreen(Graphics g)
    {
        boolean flag=false;
        try
        {
            int y=13;
            flag=drawCenteredSmallText("HELP".toCharArray(),90,g);
            switch(helpPage)
            {
               case 1:
                    int x=55;
                    int starty=120;
                    int gap=17;
                    g.setColor(255,255,0);
                   if(aboutLines != null)
                   {
                       aboutLines = null;
                   }
                   System.gc();
                   Runtime.getRuntime().gc();
                   // The text is wrapped at each '*', giving one key per line, drawn 17 px apart
                   // from y 120.
                   aboutLines=wrapText("2   - Move Up *8   - Move Down *4   - Move Left *6   - Move Right *5   - Fire ",0,0);
                   for(int index=0;index<aboutLines.length;index++)
                   {
                       if(aboutLines[index]!=null)
                       {
                           drawFontText(g,aboutLines[index].toCharArray(),x,starty);
                           starty+=gap;
                       }
                   }
                   // A different 11x6 strip of navigatorImage marks each page at the bottom
                   // centre.
                   drawImageClip(g,screenWidth/2-5,screenHeight-10,navigatorImage,0,7,11,6);
                   break;
                case 2:
                    helpAnimTick++;
                    x=45;
                    starty=90;
                    gap=12;
                    int interval=10;
                    if(helpAnimTick%interval<5) {
                        drawImageClip(g,x,starty+30,powerUpsImage,52,0,13,13);
                    }
                    else {
                        drawImageClip(g,x,starty+30,powerUpsImage,65,0,13,13);
                    }
                    drawFontText(g,"Extra life".toCharArray(),x+15,starty+32);
                     if(helpAnimTick%interval<5) {
                           drawImageClip(g,x,starty+50,powerUpsImage,0,0,13,13);
                       }
                     else{
                          drawImageClip(g,x,starty+50,powerUpsImage,13,0,13,13);
                      }
                    drawFontText(g,"Knife Fire:You can".toCharArray(),x+15,starty+45);
                    drawFontText(g,"Fire 3 times".toCharArray(),x+15,starty+57);
                     if(helpAnimTick%interval<5) {
                           drawImageClip(g,x,starty+74,powerUpsImage,26,0,13,13);
                       }
                     else {
                          drawImageClip(g,x,starty+74,powerUpsImage,39,0,13,13);
                      }
                    drawFontText(g,"Axe Fire:You can".toCharArray(),x+15,starty+69);
                    drawFontText(g,"Fire 2 times".toCharArray(),x+15,starty+79);
                     if(helpAnimTick%interval<5) {
                           drawImageClip(g,x,starty+97,powerUpsImage,0,13,13,13);
                       }
                     else {
                          drawImageClip(g,x,starty+97,powerUpsImage,13,13,13,13);
                      }
                    drawFontText(g,"Gun Fire:You can".toCharArray(),x+15,starty+93);
                    drawFontText(g,"Fire 5 times".toCharArray(),x+15,starty+103);
                     if(helpAnimTick%interval<5) {
                           drawImageClip(g,x,starty+120,powerUpsImage,26,13,13,13);
                       }
                      else {
                          drawImageClip(g,x,starty+120,powerUpsImage,39,13,13,13);
                       }
                    drawFontText(g,"Hand grenade:You can".toCharArray(),x+15,starty+115);
                    drawFontText(g,"Fire 2 times".toCharArray(),x+15,starty+125);
                    if(helpAnimTick%interval<5) {
                           drawImageClip(g,x,starty+143,powerUpsImage,52,13,13,13);
                       }
                     else {
                          drawImageClip(g,x,starty+143,powerUpsImage,65,13,13,13);
                       }
                    drawFontText(g,"Rocket launcher:You".toCharArray(),x+15,starty+138);
                    drawFontText(g,"can Fire 1 time".toCharArray(),x+15,starty+148);
                   drawImageClip(g,screenWidth/2-5,screenHeight-10,navigatorImage,0,0,11,6);
                   break;
            }
             if(helpAnimTick>50) {
                 helpAnimTick=0;
            }
            flag=true;
         }catch(Exception e) {
              showError("Exception in helpScreens"+e.toString(),false);
        }
        return flag;
    }
    /**
     * Centers as (screenWidth - length*7)/2, which rounds differently from drawCenteredSmallText.
     * For 5 characters on a 240-px screen this gives 102, where the other gives 103.
     */
    public static boolean drawCenteredString(String s,final int y,Graphics g) {
        boolean flag=false;
        try {
             drawFontText(g,s.toCharArray(),(screenWidth-s.length()*7)/2,y);
             flag=true;
          } catch(Exception e) {
             System.out.println("bug in setCenteralignment"+e.toString());
          }
        return flag;
    }
    /**
     * With fatal true the thread reference is dropped and the MIDlet is asked to exit. With false
     * the message is only logged, which is what most drawing helpers pass so one bad frame does
     * not end the game.
     */
    public void showError(final String message,final boolean fatal)
    {        
            System.out.println(message);
            if(fatal)
            {
            thread=null;
            midlet.exitGame();
            }
    }
    /**
     * All drawing goes to offscreenImage, which is created once and copied to the screen at the
     * end of every call. In STATE_GAME the order matters: grid collisions set the blocked flags
     * and eat cells before updateHeroMovement reads and clears those flags. updateHeroState runs
     * after checkSpriteCollisions, so a hit in this frame is acted on in the same frame. The other
     * states draw over whatever the buffer already holds.
     */
    public boolean drawGame(Graphics graphics)
    {
        boolean flag=false;
         try
        {
            if (offscreenImage==null){
                 offscreenImage = Image.createImage(screenWidth, screenHeight);
                 offscreenGraphics=offscreenImage.getGraphics();
            }
            switch(gameState)
            {
                case STATE_GAME:
                    // The sky colour fills the whole buffer before the background image is drawn
                    // over it.
                    offscreenGraphics.setColor(91, 174,255);
                    offscreenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                    // Nothing new appears while the hero is dying.
                    if(!heroDead)
                    {
                        spawnEnemies();
                    }
                    if(!heroDead)
                    {
                        spawnPowerUps();
                    }
                    // Must run before updateHeroMovement, because it sets the blocked flags, eats
                    // cells and turns enemies that reach walls.
                    checkCollisions();
                    drawMaze(offscreenGraphics);
                    // The listed values cover every value this class assigns to heroMoveDirection.
                    if(heroMoveDirection == 6 || heroMoveDirection == 8
                      || heroMoveDirection == 4 || heroMoveDirection == 2 || heroMoveDirection == 0
                      || heroMoveDirection == 5 || heroMoveDirection == 9 )
                    {
                        updateHeroMovement();
                    }
                    // A power-up disappears uncollected once more than powerUpDuration whole
                    // seconds have passed since it appeared; with 25 that happens at 26 s.
                    if( powerUpActive )
                    {
                        drawPowerUp(offscreenGraphics, powerUpX, powerUpY,powerUpType);
                        int elapsedsecs = powerUpElapsedSeconds();
                        if(elapsedsecs > powerUpDuration ) {
                            powerUpActive = false;
                        }
                    }
                    // randomInt(0,21) gives 22 values. 0 and 20 set turnDirection 1, and 1 and 21
                    // set turnDirection 0, so each frame an enemy has 2 in 22 chances of each turn
                    // direction for its next wall.
                    for(int j=0;j<enemies.size();j++)
                    {
                        currentEnemy=(EnemySprite)enemies.elementAt(j);
                        byte turnRoll = (byte)randomInt(0,21);
                       if(!currentEnemy.outOfBounds)
                       {
                           if(turnRoll%20 == 0) {
                               currentEnemy.turnDirection=1;
                           }
                           else if(turnRoll%20 == 1) {
                               currentEnemy.turnDirection=0;
                           }                          
                           currentEnemy.draw(offscreenGraphics);
                       }
                    }
                    for(int k=0;k<enemies.size();k++)
                    {
                        currentEnemy=(EnemySprite)enemies.elementAt(k);
                        byte turnRoll = (byte)randomInt(0,21);
                       if(!currentEnemy.outOfBounds)
                       {
                         currentEnemy.draw(offscreenGraphics);
                       }
                    }
                    for(int k=0;k<enemies.size();k++)
                    {
                        currentEnemy =(EnemySprite)enemies.elementAt(k);
                        if(currentEnemy.outOfBounds)
                        {
                        // Enemies flagged outOfBounds are removed only after the drawing loops
                        // have skipped them.
                        enemies.removeElement(currentEnemy);
                        }
                    }
                    if(!heroDead)
                    {
                        checkSpriteCollisions(offscreenGraphics);
                    }
                    // Ends a powered phase, starts a death when energy has run out, and after a
                    // death moves to STATE_DEAD or game over.
                    updateHeroState();
                     hero.draw(offscreenGraphics);
                     if(!bullet.outOfBounds)
                      {
                        bullet.paint(offscreenGraphics);
                       }
                     // A start prompt or pickup message takes over from the next frame; the status
                     // bar is not drawn in this frame.
                     if(showMessage)
                     {
                         gameState=STATE_MESSAGE_BOX;
                     }
                     // The level's points join score here and the level-complete tune starts; the
                     // state change stops play on the next frame.
                     if(isLevelFilled())
                     {
                        score += pointsEarned;
                        playSound(4);
                        gameState=STATE_LEVELCOMPLETE;
                     }
                     if (!showMessage)
                     {
                          drawStatusBar(offscreenGraphics);
                     }
                     break;
                case STATE_LEVELSCREEN:
                    // Type 2 selects the level intro text and the OK label.
                    flag=drawEndScreen(offscreenGraphics,level,(byte)2);
                    if(!flag)
                    {
                        showError("Exception in levelScreens", false);
                    }
                    break;
                case STATE_LEVELCOMPLETE:
                    flag=drawEndScreen(offscreenGraphics,level,(byte)1);
                    if(!flag)
                    {
                        showError("Exception in levelScreens", false);
                    }
                    // SAVE labels the left soft key, which handleGameKey uses to store the
                    // following level once.
                    if(saveAvailable)
                    {
                        drawFontText(offscreenGraphics,"SAVE".toCharArray(),2,screenHeight-11);
                    }
                    break;
               case STATE_GAMEOVERSCREEN:
                    // Type 3 draws the game-over picture with the final score.
                    flag=drawEndScreen(offscreenGraphics,1,(byte)3);
                    if(!flag)
                    {
                        showError("Exception in levelScreens", false);
                    }
                    break;
               case STATE_DEAD:
                    // Each explosion clip is held for two frames, or three for the largest,
                    // growing from 15x13 to 62x49; from step 10 on the final clip stays. The
                    // buffer is not cleared first, so the explosion sits over the last play frame.
                    switch(effectStep)
                    {
                        case 1: drawHeroClip(hero.x-7,hero.y-1,15,13,0,37,EnemySprite.images[2],offscreenGraphics );
                       break;
                        case 2: drawHeroClip(hero.x-7,hero.y-1,15,13,0,37,EnemySprite.images[2],offscreenGraphics );
                       break;
                        case 3: drawHeroClip(hero.x-11,hero.y-4,23,19,16,31,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 4: drawHeroClip(hero.x-11,hero.y-4,23,19,16,31,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 5: drawHeroClip(hero.x-17,hero.y-10,35,29,40,21,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 6: drawHeroClip(hero.x-17,hero.y-10,35,29,40,21,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 7: drawHeroClip(hero.x-31,hero.y-15,62,49,76,1,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 8: drawHeroClip(hero.x-31,hero.y-15,62,49,76,1,EnemySprite.images[2],offscreenGraphics );
                       break;
                       case 9: drawHeroClip(hero.x-31,hero.y-15,62,49,76,1,EnemySprite.images[2],offscreenGraphics );
                       break;
                       default:drawHeroClip(hero.x-30,hero.y-15,61,50,200,0,EnemySprite.images[2],offscreenGraphics );
                               break;
                    }
                    effectStep =effectStep+1;
                    if(effectStep>10)
                    {
                        effectStep=10;
                    }
                   // The bottom 30 px are restored from the level's background to cover the status
                   // bar before the CONTINUE label is placed.
                   switch(level%4)
                   {
                       case 1: drawImageClip(offscreenGraphics,0,screenHeight-30,background1Image,0,screenHeight-30,screenWidth,30);
                       break;
                       case 2: drawImageClip(offscreenGraphics,0,screenHeight-30,background2Image,0,screenHeight-30,screenWidth,30);
                       break;
                       case 3: drawImageClip(offscreenGraphics,0,screenHeight-30,background3Image,0,screenHeight-30,screenWidth,30);
                       break;
                       case 0: drawImageClip(offscreenGraphics,0,screenHeight-30,background4Image,0,screenHeight-30,screenWidth,30);
                       break;
                   }
                   offscreenGraphics.setColor(0,0,0);
                   // The black box behind CONTINUE fills the bottom-right 60x14 px so the label
                   // reads against any background.
                   offscreenGraphics.fillRect(screenWidth-60,screenHeight-6-8,60,6+8);
                   drawFontText(offscreenGraphics,"CONTINUE".toCharArray(),screenWidth-58,screenHeight-4-7);
                   flag=true;
                   break;
              case STATE_MESSAGE_BOX:
                    drawMessageBox(offscreenGraphics);
                  break;
            }
            // Reached in every state, so the buffer is shown even when a state drew nothing new.
            graphics.drawImage(offscreenImage,0,0,Graphics.LEFT | Graphics.TOP);
            flag=true;
        }
        catch(Exception exp)
        {
            showError("Exception in paintGame"+exp.toString(),false);
        }
        return flag;
    }
    /**
     * True when no cell holds 0; cells of 3 and 7 do not have to be eaten. An empty grid counts as
     * filled, and any exception, such as a null grid, counts as not filled.
     */
    public boolean isLevelFilled(){
        boolean flag=true;
        try{
            for(int i=0;i<levelGrid.length;i++){
                for(int j=0;j<levelGrid[i].length;j++){
                    if(levelGrid[i][j]==0) {
                        flag=false;
                        break;
                    }
                }
                if(flag==false) {
                    break;
                }
            }
        }catch(Exception ex){
            flag=false;
            showError("Exception in paintGame"+ex.toString(),false);
        }
        return flag;
    }
    /**
     * Walks every cell in screen coordinates, with cell (i, j) at (gridOriginX+14i, 14j). Dot,
     * bonus and start cells are checked only against the hero. Wall cells are checked against each
     * active enemy whose action is below 7, then the hero, then a projectile in flight. The
     * returned flag is only the result of the last check made.
     */
    public boolean checkCollisions() {
        boolean flag = false;
        int x=0;
        int y=0;
        try {
            for(int i=0;i<levelGrid.length;i++)
            {
                for(int j=0;j<levelGrid[i].length;j++)
                {
                    x=gridOriginX+i*14;
                    y=j*14;
                    // 0, 3 and 7 are collectable cells, 1 and 2 are walls, 4 is an emptied cell
                    switch (levelGrid[i][j])
                     {
                        case 0:
                        case 3:
                        case 7:
                               flag=checkHeroCollision(x,y,i,j,levelGrid[i][j]);
                        break;
                        case 1:
                        case 2:
                                for(int k=0;k<enemies.size();k++)
                                     {
                                        currentEnemy =(EnemySprite)enemies.elementAt(k);
                                        // Enemies with action 7 or above, such as the 13 and 20
                                        // set on hits, are not turned by walls.
                                        if(!currentEnemy.outOfBounds&&currentEnemy.action<7)
                                        {
                                         flag=checkEnemyTileCollision(x,y,i,j,levelGrid[i][j],currentEnemy);
                                        }
                                     }
                                 flag=checkHeroCollision(x,y,i,j,levelGrid[i][j]);
                                  if(!bullet.outOfBounds)
                                  {
                                   flag=checkBulletCollision(x,y,i,j,levelGrid[i][j]);
                                  }
                         break;
                        case 4:
                            // Eaten cells need no test.
                            flag = true;
                         break;
                     }
                }
            }
        } catch (Exception e) {
            showError("Error in checkCollission:"+e.toString(),false);
        }
        return flag;
    }
    /**
     * Tests only the hero's leading edge for its facing (0 right, 1 left, 2 down, 3 up) against
     * one 14-px cell, together with overlap on the other axis. The hero box is trimmed to start at
     * y+2 with height offsetY-4. For eating, the edge is pulled in further, so the hero must go
     * deeper into a cell to eat it than to be stopped by a wall. With x 90 and offsetX 12, a wall
     * on the right stops the hero when edge 100 reaches it, but a dot is eaten only when edge 98
     * does.
     */
    public boolean checkHeroCollision(int x,int y,int xsource,int ysource,byte tileVal)
    {
        boolean flag=false;
        int hx= hero.x;
        int hy= hero.y+2;
        int hw=hero.offsetX-2;
        int hh=hero.offsetY-4;
        int hf=hero.facing;
         try
         {
           switch (hf)
           {
               case 0:
                    switch (tileVal)
                    {
                            case 0:
                            case 7:
                                 hx=hero.x+2;
                                 hw=hero.offsetX-6;
                                 if((hx+hw>=x&&hx+hw<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                  {
                                       // Cells of 7 are cleared without points; only a 0 pays 100.
                                       if(tileVal==0)
                                       {
                                           pointsEarned+=100;
                                       }
                                      // Marking the cell 4 takes it out of later tests and out of
                                      // the completion count.
                                      levelGrid[xsource][ysource]=4;
                                 }
                                 break;
                            case 1:
                            case 2:
                                 if((hx+hw>=x&&hx+hw<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                {
                                    // A wall stops the hero. A powered hero keeps its powered look
                                    // in phase 10; otherwise the hero goes to phase 7.
                                    heroMoveDirection=0;
                                    if(hero.phase!=9&&hero.phase!=10)
                                    {
                                        hero.phase=7;
                                    }
                                    else
                                    {
                                        hero.phase=10;
                                    }
                                    // The flag keeps updateHeroMovement from restarting rightward
                                    // motion in this frame.
                                    blockedRight=true;
                                 }
                            break;
                            case 3:
                                 hx=hero.x+2;
                                 hw=hero.offsetX-6;
                                 if((hx+hw>=x&&hx+hw<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                  {
                                    // A bonus cell restarts the powered timer and enters phase 9,
                                    // which updateHeroState ends once barMax seconds have passed.
                                    stateStartMillis=System.currentTimeMillis();
                                    hero.phase=9;
                                    pointsEarned+=500;
                                    levelGrid[xsource][ysource]=4;
                                  }
                            break;
                    }
                    break;
               case 1:
                    switch (tileVal)
                    {
                            case 0:
                            case 7:
                                 // Facing left, the left edge is moved in 4 px for eating,
                                 // matching the 2 px used on the right edge.
                                 hx= hero.x+4;
                                 hw = hero.offsetX-6;
                                 if((hx>=x&&hx<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                 {
                                      if(tileVal==0)
                                       {
                                           pointsEarned+=100;
                                       }
                                      levelGrid[xsource][ysource]=4;
                                  }
                                 break;
                            case 1:
                            case 2:
                                  if((hx>=x&&hx<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                 {
                                     if(hero.phase!=9&&hero.phase!=10)
                                     {
                                         hero.phase=7;
                                     }
                                     else
                                     {
                                         hero.phase=10;
                                     }
                                     heroMoveDirection=0;
                                     blockedLeft=true;
                                 }
                            break;
                            case 3:
                                 hx=hero.x+4;
                                 hw = hero.offsetX-6;
                                 if((hx>=x&&hx<=x+14)&&((hy>=y&&hy<y+14)||(hy+hh>y&&hy+hh<=y+14)))
                                  {
                                   stateStartMillis=System.currentTimeMillis();
                                   hero.phase=9;
                                    pointsEarned+=500;
                                    levelGrid[xsource][ysource]=4;
                                 }
                            break;
                    }
                    break;
               case 2:
                       switch (tileVal)
                       {
                                case 0:
                                case 7:
                                     // Facing down, the bottom edge used for eating is 2 px higher
                                     // than the one used for walls.
                                     hh= hero.offsetY-6;
                                     if((hy+hh>=y&&hy+hh<=y+14)&&((hx>=x&&hx<x+14)||(hx+hw>x&&hx+hw<=x+14)))
                                     {
                                         if(tileVal==0)
                                         {
                                             pointsEarned+=100;
                                          }
                                          levelGrid[xsource][ysource]=4;
                                     }
                              break;
                         case 1:
                         case 2:
                             if((hy+hh>=y&&hy+hh<=y+14)&&((hx>=x&&hx<x+14)|| (hx+hw>x&&hx+hw<=x+14)))
                             {
                                 heroMoveDirection=0;
                                 if(hero.phase!=9&&hero.phase!=10)
                                 {
                                     hero.phase=7;
                                 }
                                 else
                                 {
                                     hero.phase=10;
                                 }
                                 blockedDown=true;
                            }
                            break;
                        case 3:
                                hh=hero.offsetY-6;
                                if((hy+hh>=y&&hy+hh<=y+14)&&((hx>=x&&hx<x+14)|| (hx+hw>x&&hx+hw<=x+14)))
                                 {
                                  stateStartMillis=System.currentTimeMillis();
                                  hero.phase=9;
                                   pointsEarned+=500;
                                   levelGrid[xsource][ysource]=4;
                                }
                           break;
                     }
                    break;
               case 3:
                    switch (tileVal)
                    {
                            case 0:
                            case 7:
                                 // Facing up, the top edge counts up to and including the cell's
                                 // bottom line at y+14.
                                 if((hy>=y&&hy<=y+14)&&((hx>=x&&hx<x+14)|| (hx+hw>x&&hx+hw<=x+14)))
                                 {
                                    if(tileVal==0)
                                    {
                                        pointsEarned+=100;
                                     }
                                      levelGrid[xsource][ysource]=4;
                                  }
                            break;
                            case 1:
                            case 2:
                                   if((hy>=y&&hy<=y+14)&&((hx>=x&&hx<x+14)|| (hx+hw>x&&hx+hw<=x+14)))
                                    {
                                       heroMoveDirection=0;
                                       if(hero.phase!=9&&hero.phase!=10)
                                       {
                                           hero.phase=7;
                                       }
                                       else
                                       {
                                           hero.phase=10;
                                       }
                                       blockedUp=true;
                                      }
                            break;
                            case 3:
                                   if((hy>=y&&hy<=y+14)&&((hx>=x&&hx<x+14)|| (hx+hw>x&&hx+hw<=x+14)))
                                     {
                                        stateStartMillis=System.currentTimeMillis();
                                        hero.phase =9;
                                       pointsEarned+=500;
                                      levelGrid[xsource][ysource]=4;
                                     }
                              break;
                        }
                    break;
           }
            flag=true;
        }catch(Exception ex)
        {
            showError("Error in checkHeroCollission :"+ex.toString(),false);
        }
        return flag;
    }
    /**
     * Tests the projectile's leading edge against one wall cell according to its facing. Only
     * cells of value 1 set animating on it; a cell of 2 lets it pass. Nothing else is changed
     * here.
     */
    public boolean checkBulletCollision(int x,int y,int xsource,int ysource,byte type)
    {
         boolean flag=false;
         int fx=bullet.x;
         int fy=bullet.y+1;
         int fw=bullet.offsetX;
         int fh=bullet.offsetY;
         int ff=bullet.facing;
          try {
                   switch (ff)
                  {
                    case 0:
                         if(((fx+fw>=x&&fx+fw<x+14)|| (fx+fw>x&&fx+fw<=x+14))&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                         {
                            switch(type)
                             {
                               case 1:
                                 bullet.animating=true;
                                 break;
                             }
                         }
                      break;
                   case 1:
                         if(((fx>=x&&fx<x+14)|| (fx>x&&fx<=x+14))&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                         {
                            switch(type)
                            {
                                   case 1:
                                      bullet.animating=true;
                                 break;
                            }
                         }
                      break;
                   case 2:
                         if(((fy+fh>=y&&fy+fh<y+14)|| (fy+fh>y&&fy+fh<=y+14))&&((fx>=x&&fx<x+14)||(fx+fw>x&&fx+fw<=x+14)))
                        {
                             switch(type)
                             {
                               case 1:
                                    bullet.animating=true;
                                    break;
                            }
                        }
                     break;
                   case 3:
                        if(((fy>=y&&fy<y+14)|| (fy>y&&fy<=y+14))&&((fx>=x&&fx<x+14)|| (fx+fw>x&&fx+fw<=x+14)))
                       {
                           switch(type)
                           {
                              case 1:
                                     bullet.animating=true;
                               break;
                           }
                       }
                     break;
              }
            flag=true;
          }catch(Exception ex)
          {
                showError("Error in checkBulletCollission :"+ex.toString(),false);
          }
        return flag;
    }
    public boolean drawMaze(Graphics g)
    {
        boolean flag=false;
        int xPos=0;
        int yPos=0;
        try
        {
            // Background by level%4, matching the maze that resetLevel built.
            switch(level%4)
            {
                case 0:
                 g.drawImage(background4Image,xPos,yPos,Graphics.LEFT | Graphics.TOP);
                break;
                case 1:
                 g.drawImage(background1Image,xPos,yPos,Graphics.LEFT | Graphics.TOP);
                break;
                case 2:
                 g.drawImage(background2Image,xPos,yPos,Graphics.LEFT | Graphics.TOP);
                break;
                case 3:
                 g.drawImage(background3Image,xPos,yPos,Graphics.LEFT | Graphics.TOP);
                break;
            }
            g.setColor(148, 147, 147);
            animTick++;
             for(int i=0;i<levelGrid.length;i++)
          {
               for(int j=0;j<levelGrid[i].length;j++)
               {
                    int x=gridOriginX+(i*14);
                    int y=j*14;
                    switch(levelGrid[i][j])
                    {
                             // Bonus cells blink between two 5x5 clips: animTick%10 above 5 gives
                             // 4 frames of one clip, then 6 frames of the other.
                             case 3:
                                   if(animTick%10>5)
                                  {
                                      drawImageClip(g,x+4,y+4,elementsImage,14,22,5,5);
                                  }
                                  else
                                   {
                                      drawImageClip(g,x+4,y+4,elementsImage,14+6,22,5,5);
                                   }
                               break;
                             // Eaten cells (4) and spawn cells (8) get an 8x8 grey square inset 3
                             // px; cells of other values get no overlay here.
                             case 4:
                             case 8:
                                   g.fillRect(x+3,y+3,8,8);
                               break;
                    }
                }
            }
            if(animTick>50){
                animTick=0;
            }
            flag=true;
        }catch(Exception ex)
        {
            // Unlike most drawing helpers, a failure here is fatal.
            showError("Error in drawPanels :  "+ex.toString(),true);
        }
        return flag;
    }
    /**
     * Turns an enemy that reaches a wall. For enemies, facing 0 moves left, 1 right, 2 down and 3
     * up, matching the velocities set here. With turnDirection 0 the turn is clockwise on screen
     * (left to up, up to right, right to down, down to left); with 1 it is counter-clockwise.
     * After each turn turnDirection is rerolled to 0 or 1. The speed is inc = 1 px per frame.
     */
    public boolean checkEnemyTileCollision(int x,int y,int xsource,int ysource,byte tileValue,EnemySprite m)
    {
        boolean flag=false;
        int inc=1;
        int fx=m.x;
        int fy=m.y;
        int fw=m.offsetX;
        int fh=m.offsetY;
        int ff=m.facing;
        byte turn=m.turnDirection;
           try
           {
                 switch (turn)
                   {
                        case 0:
                           switch (ff)
                           {
                               case 0:
                                    if((fx>=x&&fx<=x+14)&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                                    {
                                        switch (tileValue)
                                         {
                                                case 1:
                                                case 2:
                                                    m.turnDirection=(byte)randomInt(0,1);
                                                    m.facing=3;
                                                    m.setVelocity(0,-inc);
                                                    break;
                                          }
                                    }
                                 break;
                               case 1:
                                    if(((fx+fw)>=x&&(fx+fw)<=x+14)&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                                      {
                                        switch (tileValue)
                                        {
                                                case 1:
                                                case 2:
                                                       m.turnDirection=(byte)randomInt(0,1);
                                                       m.facing=2;
                                                        m.setVelocity(0,inc);
                                                        break;
                                         }
                                    }
                                 break;
                               case 2:
                                    if(((fy+fh)>=y&&(fy+fh)<=y+14)&&((fx>=x&&fx<x+14)||(fx+fw>x&&fx+fw<=x+14)))
                                     {
                                         switch (tileValue)
                                         {
                                                case 1:
                                                case 2:
                                                        m.turnDirection=(byte)randomInt(0,1);
                                                        m.facing=0;
                                                         m.setVelocity(-inc,0);
                                                         break;
                                        }
                                    }
                                 break;
                              case 3:
                                    if((fy>=y&&fy<=y+14)&&((fx>=x&&fx<x+14)||(fx+fw>x&&fx+fw<=x+14)))
                                   {
                                        switch (tileValue)
                                       {
                                                case 1:
                                                case 2:
                                                        m.facing=1;
                                                        m.turnDirection=(byte)randomInt(0,1);
                                                         m.setVelocity(inc,0);
                                                         break;
                                               }
                                    }
                                break;
                           }
                            break;
                        case 1:
                           switch (ff)
                           {
                               case 0:
                                    if(fx>=x&&fx<=x+14&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                                    {
                                        switch (tileValue)
                                         {
                                                case 1:
                                                case 2:
                                                       m.facing=2;
                                                       m.turnDirection=(byte)randomInt(0,1);
                                                        m.setVelocity(0,inc);
                                                        break;
                                           }
                                    }
                                 break;
                              case 1:
                                    if((fx+fw)>=x&&(fx+fw)<=x+14&&((fy>=y&&fy<y+14)||(fy+fh>y&&fy+fh<=y+14)))
                                     {
                                        switch (tileValue)
                                        {
                                                case 1:
                                                case 2:
                                                        m.facing=3;
                                                        m.turnDirection=(byte)randomInt(0,1);
                                                        m.setVelocity(0,-inc);
                                                        break;
                                          }
                                    }
                                 break;
                               case 2:
                                    if((fy+fh)>=y&&(fy+fh)<=y+14&&((fx>=x&&fx<x+14)||(fx+fw>x&&fx+fw<=x+14)))
                                      {
                                        switch (tileValue)
                                        {
                                                case 1:
                                                case 2:
                                                        m.facing=1;
                                                        m.turnDirection=(byte)randomInt(0,1);
                                                        m.setVelocity(inc,0);
                                                        break;
                                         }
                                    }
                                 break;
                              case 3:
                                  if(fy>=y&&fy<=y+14&&((fx>=x&&fx<x+14)||(fx+fw>x&&fx+fw<=x+14)))
                                    {
                                       switch (tileValue)
                                       {
                                                case 1:
                                                case 2:
                                                        m.facing=0;
                                                        m.turnDirection=(byte)randomInt(0,1);
                                                        m.setVelocity(-inc,0);
                                                        break;
                                         }
                                    }
                                break;
                          }
                            break;
                      }
                      flag=true;
                 }catch(Exception ex)
                {
                    showError("Error in checkTilecollission :  "+ex.toString(),false);
                }
        return flag;
    }
    /**
     * Prepares a new game from the main menu: level 1, 3 lives, no weapons picked up, score 0, and
     * the start prompt armed. The maze itself is built later by resetLevel, when the player leaves
     * the level screen. A pending name box is dropped. Always returns 1.
     */
    public int resetGameState() {
        int values[] = new int[2];
        try {
            level=1;
            lives=3;
            energy=1;
            helpLevelPage=1;
            blockedUp=false;
            blockedLeft=false;
            blockedRight=false;
            blockedDown=false;
            knifeCollected=false;
            axeCollected=false;
            gunCollected=false;
            grenadeCollected=false;
            rocketCollected=false;
            extraLifeCollected=false;
            startScreenActive=true;
            messageType=7;
            showMessage=true;
            // No shot may carry over into the new game.
            bullet.outOfBounds=true;
            textBaseY=90;
            score=0;
            killCount=0;
            spareFlagAO=false;
            spareFlagBM=false;
            spareFlagAA=false;
             if(nameTextBox != null)
             {
                     nameTextBox = null;
                     backCommand = null;
              }
            System.gc();
           }
        catch (Exception ex)
         {
            showError("Error in setNewgame :  " + ex.toString(),false);
          ex.printStackTrace();
         }
    return 1;
     }
    public int startLevel(int level)
    {
        try
        {
            // Arguments per level are: enemy cap, a time value kept in levelTime, the weapon table's
            // number (initLevel does not read it), the weapon table, the seconds a powered hero
            // lasts (barTime) and the seconds an uncollected power-up stays (maxValue). Levels 1
            // to 12 are listed. Later levels use 5 enemies, a 3 s powered time and 20 s power-ups,
            // and cycle the weapon tables by level%5, so level 13 uses weaponSet3 and level 15
            // uses weaponSet5.
            switch(level)
            {
                case 1:
                    initLevel((byte)3,3500,(byte)1,LevelData.weaponSet1,15,25);
                     break;
                case 2:
                    initLevel((byte)3,4500,(byte)2,LevelData.weaponSet2,12,25);
                     break;
                case 3:
                    initLevel((byte)4,7500,(byte)3,LevelData.weaponSet3,10,25);
                     break;
                case 4:
                    initLevel((byte)4,11500,(byte)4,LevelData.weaponSet4,8,25);
                     break;
                case 5:
                    initLevel((byte)4,12500,(byte)5,LevelData.weaponSet5,6,20);
                     break;
                case 6:
                      initLevel((byte)5,13500,(byte)1,LevelData.weaponSet1,5,20);
                     break;
                case 7:
                     initLevel((byte)5,14500,(byte)2,LevelData.weaponSet2,5,20);
                     break;
                case 8:
                     initLevel((byte)5,15500,(byte)3,LevelData.weaponSet3,4,20);
                     break;
                case 9:
                     initLevel((byte)5,16500,(byte)4,LevelData.weaponSet4,4,20);
                     break;
                case 10:
                     initLevel((byte)5,17500,(byte)5,LevelData.weaponSet5,3,20);
                     break;
                case 11:
                     initLevel((byte)5,16500,(byte)1,LevelData.weaponSet1,4,20);
                     break;
                case 12:
                     initLevel((byte)5,17500,(byte)2,LevelData.weaponSet2,3,20);
                     break;
                default:
                    switch(level%5)
                    {
                    case 0:
                         initLevel((byte)5,17500,(byte)5,LevelData.weaponSet5,3,20);
                         break;
                    case 1:
                         initLevel((byte)5,17500,(byte)1,LevelData.weaponSet1,3,20);
                         break;
                    case 2:
                         initLevel((byte)5,17500,(byte)2,LevelData.weaponSet2,3,20);
                         break;
                    case 3:
                         initLevel((byte)5,17500,(byte)3,LevelData.weaponSet3,3,20);
                         break;
                    case 4:
                         initLevel((byte)5,17500,(byte)4,LevelData.weaponSet4,3,20);
                         break;
                    }
                    break;
            }
        } catch (Exception ex)
        {
             showError("Error in NewGame : " + ex.toString(), true);
        }
        return 1;
    }
    /**
     * Copies the level's tuning into fields and rebuilds bonusCounts from the weapon table, so
     * weapons picked up in an earlier level are replaced. Row i of the table gives an owned count
     * c, and the shots are c times 3, 2, 5, 2 or 1 for rows 0 to 4. The last row with a non-zero
     * count becomes the projectile's weapon and ammo. For example, a table with only row 0 set to
     * 1 gives a knife with 3 shots.
     */
    public boolean initLevel(byte enemylimit,int time,byte weaponSet,byte levelData[][],int barTime,int maxValue)
    {
        boolean flag = false;
        try
        {
            maxEnemies=enemylimit;
            levelTime=time;
            barMax=barTime;
            powerUpDuration=maxValue;
            bonusCounts=new byte[levelData.length][];
            for(int i=0;i<levelData.length;i++)
            {
                // Each row gets levelData[0].length entries, which must be at least 2 for the
                // owned and shots columns.
                bonusCounts[i]=new byte[levelData[0].length];
            }
            for(int i=0;i<levelData.length;i++)
            {
              switch(i)
             {
                    case 0:
                        bonusCounts[i][0]=levelData[i][0];
                        bonusCounts[i][1]=(byte)(levelData[i][0]*3);
                         break;
                    case 1:
                        bonusCounts[i][0]=levelData[i][0];
                        bonusCounts[i][1]=(byte)(levelData[i][0]*2);
                         break;
                    case 2:
                        bonusCounts[i][0]=levelData[i][0];
                        bonusCounts[i][1]=(byte)(levelData[i][0]*5);
                         break;
                    case 3:
                        bonusCounts[i][0]=levelData[i][0];
                        bonusCounts[i][1]=(byte)(levelData[i][0]*2);
                         break;
                    case 4:
                        bonusCounts[i][0]=levelData[i][0];
                        bonusCounts[i][1]=(byte)(levelData[i][0]*1);
                         break;
              }
                    if(bonusCounts[i][0]!=0)
                    {
                        // A later row overwrites an earlier one, so the highest owned weapon is
                        // loaded.
                        bullet.weaponType=(byte)i;
                        bullet.ammo=bonusCounts[i][1];
                    }
            }
             flag=true;
        } catch (Exception ex)
        {
             showError("Error in initNewGame : " + ex.toString(), true);
        }
        return flag;
    }
    /**
     * Builds the grid for level%4 by transposing the maze table: levelGrid[column][row] =
     * maze[row][column], so gridHeight is the table's row count. The hero is placed on a random
     * inner cell of value 7, and per-level state is cleared before startLevel applies the level's
     * tuning. findFreeCell keeps drawing until it finds such a cell, so each maze needs a 7 away
     * from its border.
     */
    public boolean resetLevel()
    {
        boolean flag = false;
        try
        {
            int values[] = new int[2];
            // The old grid is released before the collector runs, so its memory can be reused for
            // the new one.
            levelGrid = (byte[][])null;
            System.gc();
             switch(level%4)
            {
                case 0:
                     gridHeight=LevelData.maze4.length;
                     gridWidth=LevelData.maze4[0].length;
                   levelGrid = new byte[gridWidth][];
                     for (int i = 0; i < levelGrid.length; i++)
                    {
                        levelGrid[i] = new byte[gridHeight];
                    }
                    for(int i=0;i<gridWidth;i++)
                   {
                        for(int j=0;j<gridHeight;j++)
                       {
                           levelGrid[i][j] = LevelData.maze4[j][i];
                       }
                    }
                    break;
                case 1:
                     gridHeight = LevelData.maze1.length;
                     gridWidth = LevelData.maze1[0].length;
                    levelGrid = new byte[gridWidth][];
                    for (int i = 0; i < levelGrid.length; i++)
                    {
                        levelGrid[i] = new byte[gridHeight];
                    }
                    for (int i = 0; i < gridWidth; i++)
                    {
                        for (int j = 0; j < gridHeight; j++)
                        {
                            levelGrid[i][j] = LevelData.maze1[j][i];
                         }
                      }
                   break;
                 case 2:
                     gridHeight = LevelData.maze2.length;
                     gridWidth = LevelData.maze2[0].length;
                    levelGrid = new byte[gridWidth][];
                    for (int i = 0; i < levelGrid.length; i++)
                    {
                        levelGrid[i] = new byte[gridHeight];
                    }
                    for (int i = 0; i < gridWidth; i++)
                    {
                        for (int j = 0; j < gridHeight; j++)
                        {
                            levelGrid[i][j] = LevelData.maze2[j][i];
                        }
                    }
                    break;
                 case 3:
                       gridHeight = LevelData.maze3.length;
                       gridWidth = LevelData.maze3[0].length;
                      levelGrid = new byte[gridWidth][];
                      for (int i = 0; i < levelGrid.length; i++)
                      {
                          levelGrid[i] = new byte[gridHeight];
                      }
                      for (int i = 0; i < gridWidth; i++)
                      {
                          for (int j = 0; j < gridHeight; j++)
                         {
                             levelGrid[i][j] = LevelData.maze3[j][i];
                          }
                       }
                     break;
            }
            values=findFreeCell(7);
          // The hero stands 2 px right of the cell's left edge, at the cell's top.
          int xpos = gridOriginX+values[0]*14+2;
          int ypos=values[1]*14;
          hero.setPosition(xpos, ypos);
          killCount=0;
          // One point of energy per attempt, so any enemy touch costs a life.
          energy=1;
          heroMoveDirection=0;
          hero.phase=7;
          hero.facing=0;
          heroDead=false;
          bullet.outOfBounds=true;
          enemies.removeAllElements();
          spareBd=30;
          startScreenActive=true;
          // The level always opens with the start prompt; play waits for the left soft key.
          messageType=7;
          showMessage=true;
          spareO2=0;
          // Points are per level and start again at 0; score keeps earlier totals.
          pointsEarned=0;
          spareI=0;
          powerUpType=0;
          powerUpActive=false;
          // Clearing the pause and state timers means the level's timing starts fresh when loading
          // or the level screen sets stateStartMillis.
          pauseStartMillis =0;
          pausedSeconds=0;
          timerOffsetA=0;
          timerOffsetB=0;
          stateStartMillis=0;
          spareAk=2;
          // startLevel runs last because initLevel fills bonusCounts, which drawStatusBar reads on
          // the first frame.
          startLevel(level);
          flag=true;
        }
        catch (Exception ex) {
            showError("Error in ResetLevel : " + ex.toString(), true);
        }
        return flag;
    }
    /**
     * While the hero is powered, a yellow bar barMax*3 px wide is centered at the top, with a red
     * part timerSeconds*3 px wide growing over it. With barMax 15 the bar is 45 px wide from
     * screenWidth/2-22, and after 5 s 15 px are red. The bottom rows show the level, this level's
     * points and the lives.
     */
    public boolean drawStatusBar(Graphics g)
    {
         boolean flag=false;
        try
        {
            int x=screenWidth/2-(barMax*3/2);
            if(hero.phase==9||hero.phase==10)
            {
                g.setColor(255, 255, 0);
                g.fillRect( x, 5, barMax*3, 5);
                g.setColor(255, 0, 0);
                g.fillRect( x, 5, timerSeconds*3, 5);
            }
            drawImageClip(g,2,screenHeight-13,elementsImage,0,0,30,10);
            drawGameFontText(g,String.valueOf(level).toCharArray(),36,screenHeight-12);
            drawImageClip(g,2,screenHeight-25,elementsImage,31,0,30,10);
            drawGameFontText(g,String.valueOf(pointsEarned).toCharArray(),36,screenHeight-25);
            drawImageClip(g,screenWidth-45,screenHeight-15,elementsImage,79,0,11,12);
            drawImageClip(g,screenWidth-32,screenHeight-12,elementsImage,62,2,8,7);
            drawGameFontText(g,String.valueOf(lives).toCharArray(),screenWidth-21,screenHeight-13);
            int m=0;
            // m ends as the highest weapon row that is owned and has shots; if none qualifies it
            // stays 0, and the default icon shows row 0's count.
            for(int k=0;k<bonusCounts.length;k++)
            {
                if(bonusCounts[k][0]>0&&bonusCounts[k][1]!=0)
                {
                    m=k;
                }
            }
            switch(m)
            {
                case 1:
                      g.setColor(255, 0, 0);
                      g.fillRect( screenWidth/2-14, screenHeight-13, 3,10);
                       drawImageClip( g,screenWidth/2-4,screenHeight-11,elementsImage,62,2,8,7 );
                       drawGameFontText(g,(""+bonusCounts[m][1]).toCharArray(),screenWidth/2+10,screenHeight-13);
                    break;
               case 2:
                       drawImageClip(g,screenWidth/2-12,screenHeight-13,Harpoon.images[2],0,1,3,9);
                       drawImageClip( g,screenWidth/2-4,screenHeight-11,elementsImage,62,2,8,7 );
                      drawGameFontText(g,(""+bonusCounts[m][1]).toCharArray(),screenWidth/2+10,screenHeight-13);
                   break;
                case 3:
                      drawImageClip(g,screenWidth/2-12,screenHeight-13,Harpoon.images[2],24,2,3,8);
                      drawImageClip( g,screenWidth/2-4,screenHeight-11,elementsImage,62,2,8,7 );
                      drawGameFontText(g,(""+bonusCounts[m][1]).toCharArray(),screenWidth/2+10,screenHeight-13);
                    break;
                 case 4:
                      drawImageClip(g,screenWidth/2-12,screenHeight-13,Harpoon.images[2],46,0,3,10);
                       drawImageClip( g,screenWidth/2-4,screenHeight-11,elementsImage,62,2,8,7 );
                      drawGameFontText(g,(""+bonusCounts[m][1]).toCharArray(),screenWidth/2+10,screenHeight-13);
                   break;
                  default:
                       drawImageClip( g,screenWidth/2-14,screenHeight-12,elementsImage,0,22,6,9 );
                      drawImageClip( g,screenWidth/2-4,screenHeight-11,elementsImage,62,2,8,7 );
                      drawGameFontText(g,(""+bonusCounts[m][1]).toCharArray(),screenWidth/2+10,screenHeight-13);
                      break;
               }
             flag=true;
          }catch(Exception ex)
            {
              showError("Exception in paintStatusBar"+ex.toString(),false);
            }
         return flag;
    }
    /**
     * The powered phases 9 and 10 end once elapsedSeconds exceeds barMax. Energy at or below 0
     * starts the death once: lives drops by 1, the hero enters phase 5, and heroDead stops
     * spawning and enemy hits.
     */
    public boolean updateHeroState()
    {
        boolean flag=false;
        try
        {
            if(hero.phase==9||hero.phase==10)
            {
                // With barMax 15, the hero stays powered through second 15 and drops to phase 0
                // when elapsedSeconds reads 16.
                timerSeconds=elapsedSeconds();
                if(timerSeconds>barMax)
                {
                    hero.phase=0;
                }
            }
           // heroDead is set here, so a single death is counted only once.
           if(energy<=0&&!heroDead)
            {
                spareAk=1;
                heroDead=true;
                effectStep=1;
                deathTicks=0;
                hero.phase=5;
                heroMoveDirection=0;
                lives=(byte)(lives-1);
            }
            if(heroDead)
            {
               if(lives<=0)
               {
                  deathTicks++;
                  // The state change waits until deathTicks exceeds 2, so the dying phase gets
                  // drawn first.
                  if(deathTicks >2)
                  {
                    // drawGame calls this only in STATE_GAME, so once the state changes here the
                    // level's points are added only once.
                    score+=pointsEarned;
                     playSound(1);
                    gameState = STATE_GAMEOVERSCREEN;
                  }
                }
                else
                {
                    deathTicks++;
                     if(deathTicks >2)
                     {
                           // With lives left, STATE_DEAD waits for CONTINUE, whose handler
                           // rebuilds the same level.
                           gameState=STATE_DEAD;
                     }
                }
           }
         flag=true;
       }catch(Exception ex)
       {
         showError("Error hero handler : "+ex,true);
       }
      return flag;
    }
    /**
     * Turns heroMoveDirection into a velocity of 2 px per frame unless the matching blocked flag
     * is set; in that case the velocity is left as it was. Values 0, 5 and 9 stop the hero. All
     * four flags are cleared at the end, so the next frame's checkCollisions sets them afresh.
     */
    public void updateHeroMovement()
    {
        try{
            if(heroMoveDirection==2&&!blockedUp)
            {
                hero.setVelocity(0, -2);
            }
            else if(heroMoveDirection==8&&!blockedDown)
            {
                hero.setVelocity(0, 2);
            }
            else if(heroMoveDirection==4&&!blockedLeft)
            {
                hero.setVelocity(-2,0);
            }
            else if(heroMoveDirection==6&&!blockedRight)
            {
                hero.setVelocity(2,0);
            }
             else if(heroMoveDirection==0||heroMoveDirection==5||heroMoveDirection==9)
             {
                 hero.setVelocity(0,0);
             }
                blockedUp=false;
                blockedRight=false;
                blockedLeft=false;
                blockedDown=false;
          }catch(Exception e)
        {
             showError("Err in setMoveVal : "+e,true);
          }
    }
    /**
     * Draws random inner cells (columns 1..gridWidth-2, rows 1..gridHeight-2) until one fits the
     * request. Type 8 wants an enemy spawn cell, 5 a dot or eaten cell, 7 a hero start cell, and
     * any other type a dot, with type 1 also marking that dot eaten. There is no retry limit, so
     * the grid must hold a matching cell. Returns {column, row}, or {0, 0} after an exception.
     */
    public int[] findFreeCell(int type)
    {
        int[] location=new int[2];
        boolean positionFound=false;
        int next=randomInt(0,3);
        try
        {
           while(true)
          {
                int x=randomInt(1,(gridWidth-2));
                int y=randomInt(1,( gridHeight-2));
                if(type==8)
                 {
                   if(levelGrid[x][y]==8)
                   {
                    location[0]=x;
                    location[1]=y;
                    positionFound=true;
                   }
                      if(positionFound)
                    {
                      break;
                    }
                 }
                else if(type==5)
                {
                 if(levelGrid[x][y]==0||levelGrid[x][y]==4)
                  {
                    location[0]=x;
                    location[1]=y;
                   positionFound=true;
                  }
                    if(positionFound)
                    {
                      break;
                   }
                }
                else if(type==7)
                {
                 if(levelGrid[x][y]==7)
                 {
                  location[0]=x;
                  location[1]=y;
                  positionFound=true;
                 }
                    if(positionFound)
                 {
                   break;
                 }
               }
               else
                {
                    if(levelGrid[x][y]==0)
                  {
                    if(type==1)
                    {
                      // Type 1 claims the dot by turning it into an eaten cell.
                      levelGrid[x][y]=4;
                      }
                        location[0]=x;
                        location[1]=y;
                      positionFound=true;
                  }
                    if(positionFound)
                {
                    break;
                }
                }
            }
        }catch(Exception ex){
            showError("Exception in Enemy getfreespace"+ex.toString(),false);
        }
        return location;
    }
    /**
     * While fewer than maxEnemies exist, each frame rolls 0 to 100 and adds an enemy only on 1 to
     * 10, a 10 in 101 chance. At up to 20 frames a second that averages about two spawns a second
     * until the cap is reached. The enemy appears on a random spawn cell with a random facing r (0
     * left, 1 right, 2 down, 3 up), a matching 1-px velocity and a random first turnDirection k.
     */
    public boolean spawnEnemies()
    {
        boolean flag=false;
        try
        {
            int r=randomInt(0,3);
            int k=randomInt(0,1);
            if(enemies.size()<maxEnemies)
            {
                int enemyChance=randomInt(0,100);
                int ex;
                int ey;
                if(gameState!=STATE_GAME ) {
                    ex=screenWidth/2;
                    ey=screenHeight/2;
                }
                else
                {
                    int[] enemyCell=findFreeCell(8);
                    ex=gridOriginX+enemyCell[0]*14;
                    ey=enemyCell[1]*14;
                }
                if(enemyChance>=1&&enemyChance<=10){
                    int inc=1;
                    switch (r)
                    {
                                case 0:
                                enemies.addElement(new EnemySprite(ex, ey,14,14,0,false, screenWidth - 32,screenHeight-80,8,0, -inc,0,(byte)1,(byte)k,this));
                                     break;
                                case 1:
                                    enemies.addElement(new EnemySprite(ex, ey,14,14,1,false,screenWidth - 32,screenHeight-80, 8,0,inc,0,(byte)1,(byte)k,this));
                                     break;
                                case 2:
                                 enemies.addElement(new EnemySprite(ex, ey,14,14,2,false,screenWidth - 32,screenHeight-80, 8, 0,0,inc,(byte)1,(byte)k,this));
                                    break;
                                default:
                                 enemies.addElement(new EnemySprite(ex, ey,14,14,3, false, screenWidth - 32, screenHeight-80,8,0,0,-inc,(byte)1,(byte)k,this));
                                    break;
                      }
                }
            }
            flag=true;
       }catch(Exception e) {
            showError("Exception in createEnemy"+e.toString(),false);
       }
      return flag;
    }
    /**
     * When no power-up is out, a roll of 51 to 59 (9 in 101 per frame) places one on a random dot
     * or eaten cell and starts its timer. Its type range grows with the level: levels 1 to 5 allow
     * types 1 to level+1, and levels 6 to 10 repeat that by level%5, so 6 allows 1-2 and 10 allows
     * 1-6. From level 11 all six types can appear.
     */
    public boolean spawnPowerUps() {
        boolean flag=false;
        try
         {
            int ran= randomInt(0,100);
            if(ran>50&&ran <60&&!powerUpActive) {
                if(level<6) {
                    switch(level%6)
                    {
                        case 1:
                              powerUpType=randomInt(1,2);
                             break;
                        case 2:
                              powerUpType=randomInt(1,3);
                             break;
                        case 3:
                              powerUpType=randomInt(1,4);
                             break;
                         case 4:
                              powerUpType=randomInt(1,5);
                             break;
                         case 5:
                              powerUpType=randomInt(1,6);
                             break;
                   }
                }
                else if(level<11)
                {
                     switch(level%5)
                    {
                        case 0:
                              powerUpType=randomInt(1,6);
                             break;
                        case 1:
                              powerUpType=randomInt(1,2);
                             break;
                        case 2:
                              powerUpType=randomInt(1,3);
                             break;
                        case 3:
                              powerUpType=randomInt(1,4);
                             break;
                         case 4:
                              powerUpType=randomInt(1,5);
                             break;
                   }                    
                }
                else
                {
                    powerUpType=randomInt(1,6);
                 }
                powerUpActive=true;
                powerUpAnimTick=0;
                int values[]=findFreeCell(5);
                // The timer starts at placement; drawGame removes the power-up once
                // powerUpElapsedSeconds passes powerUpDuration.
                powerUpStartMillis=System.currentTimeMillis();                
                powerUpX=gridOriginX+values[0]*14;
                powerUpY=values[1]*14;
            }
             flag=true;
        }catch(Exception ex)
        {
            showError("Exception in createPowerUps()"+ex.toString(),true);
        }
       return flag;
    }
    /**
     * Draws the power-up in one of two frames (powerUpAnimTick%10 below 5 or not) and, in either
     * frame, collects it if a 10x10 box inset 2 px from the 13-px icon touches the hero. Types 2
     * to 6 mark a weapon owned and add 3, 2, 5, 2 or 1 shots, and type 1 adds a life. The first
     * pickup of each kind in a game raises its message. Collection clears powerUpActive and plays
     * the treasure sound.
     */
    public boolean drawPowerUp(Graphics g,int x,int y,int coinType)
    {
        boolean flag=false;
        try
       {
                  powerUpAnimTick++;
                 if(powerUpAnimTick%10<5)
                  {
                      switch(coinType)
                      {
                            case 1:
                                  drawImageClip(g,x,y,powerUpsImage,65,0,13,13);
                               break;
                          case 2:
                                   drawImageClip(g,x,y,powerUpsImage,13,0,13,13);
                                break;
                           case 3:
                                   drawImageClip(g,x,y,powerUpsImage,39,0,13,13);
                               break;
                           case 4:
                                drawImageClip(g,x,y,powerUpsImage,13,13,13,13);
                              break;
                            case 5:
                                   drawImageClip(g,x,y,powerUpsImage,39,13,13,13);
                                break;
                            case 6:
                                 drawImageClip(g,x,y,powerUpsImage,65,13,13,13);
                                 break;
                      }
                      if(checkTreasureCollision(x+2,y+2,10,10)) {
                           switch(coinType)
                            {
                                     case 1:
                                        lives++;
                                        if(!extraLifeCollected)
                                        {
                                          extraLifeCollected=true;
                                          messageType=1;
                                          showMessage=true;
                                        }
                                      break;
                                   case 2:
                                         bonusCounts[0][0]=1;
                                         bonusCounts[0][1] =(byte)(bonusCounts[0][1]+3);
                                        if(!knifeCollected)
                                        {
                                          knifeCollected=true;
                                          messageType=2;
                                          showMessage=true;
                                        }
                                      break;
                                    case 3:
                                         bonusCounts[1][0]=1;
                                         bonusCounts[1][1] =(byte)( bonusCounts[1][1]+2);
                                        if(!axeCollected)
                                        {
                                          axeCollected=true;
                                          messageType=3;
                                          showMessage=true;
                                        }
                                      break;
                                     case 4:
                                         bonusCounts[2][0]=1;
                                         bonusCounts[2][1] =(byte)(bonusCounts[2][1]+5);
                                        if(!gunCollected)
                                        {
                                          gunCollected=true;
                                          messageType=4;
                                          showMessage=true;
                                       }
                                      break;
                                    case 5:
                                          bonusCounts[3][0]=1;
                                          bonusCounts[3][1] =(byte)(bonusCounts[3][1]+2);
                                         if(!grenadeCollected)
                                         {
                                             grenadeCollected=true;
                                             messageType=5;
                                             showMessage=true;
                                         }
                                      break;
                                    case 6:
                                         bonusCounts[4][0]=1;
                                         bonusCounts[4][1]= (byte)(bonusCounts[4][1]+1);
                                        // The rocket's count goes straight into the projectile's
                                        // ammo; other weapons reach it through fireBullet's
                                        // selection.
                                        bullet.ammo=bonusCounts[4][1];
                                        if(!rocketCollected)
                                        {
                                            rocketCollected=true;
                                             messageType=6;
                                             showMessage=true;
                                        }
                                     break;
                                }
                              powerUpActive=false;
                              playSound(5);
                        }
                }
               else
               {
                       switch(coinType)
                      {
                            case 1:
                                  drawImageClip(g,x,y,powerUpsImage,52,0,13,13);
                              break;
                          case 2:
                               drawImageClip(g,x,y,powerUpsImage,0,0,13,13);
                               break;
                       case 3:
                                  drawImageClip(g,x,y,powerUpsImage,26,0,13,13);
                              break;
                          case 4:
                               drawImageClip(g,x,y,powerUpsImage,0,13,13,13);
                              break;
                            case 5:
                                  drawImageClip(g,x,y,powerUpsImage,26,13,13,13);
                              break;
                            case 6:
                                 drawImageClip(g,x,y,powerUpsImage,52,13,13,13);
                                break;
                    }
                      if(checkTreasureCollision(x+2,y+2,10,10)) {
                           switch(coinType)
                            {
                                     case 1:
                                        lives++;
                                        if(!extraLifeCollected)
                                        {
                                          extraLifeCollected=true;
                                          messageType=1;
                                          showMessage=true;
                                        }
                                      break;
                                    case 2:
                                         bonusCounts[0][0]=1;
                                         bonusCounts[0][1] =(byte)(bonusCounts[0][1]+3);
                                        if(!knifeCollected)
                                        {
                                          knifeCollected=true;
                                          messageType=2;
                                          showMessage=true;
                                        }
                                      break;
                                   case 3:
                                         bonusCounts[1][0]=1;
                                         bonusCounts[1][1] =(byte)( bonusCounts[1][1]+2);
                                        if(!axeCollected)
                                        {
                                          axeCollected=true;
                                          messageType=3;
                                          showMessage=true;
                                        }
                                      break;
                                     case 4:
                                         bonusCounts[2][0]=1;
                                         bonusCounts[2][1] =(byte)(bonusCounts[2][1]+5);
                                        if(!gunCollected)
                                        {
                                          gunCollected=true;
                                          messageType=4;
                                          showMessage=true;
                                       }
                                      break;
                                    case 5:
                                          bonusCounts[3][0]=1;
                                          bonusCounts[3][1] =(byte)(bonusCounts[3][1]+2);
                                         if(!grenadeCollected)
                                         {
                                             grenadeCollected=true;
                                             messageType=5;
                                             showMessage=true;
                                         }
                                      break;
                                    case 6:
                                         bonusCounts[4][0]=1;
                                         bonusCounts[4][1]= (byte)(bonusCounts[4][1]+1);
                                        bullet.ammo=bonusCounts[4][1];
                                        if(!rocketCollected)
                                        {
                                            rocketCollected=true;
                                             messageType=6;
                                             showMessage=true;
                                        }
                                     break;
                                }
                              powerUpActive=false;
                              playSound(5);
                        }
                }
                // Wrapping at 51 keeps the counter small without changing the 5-frame blink
                // pattern at the wrap.
                if(powerUpAnimTick>50)
                powerUpAnimTick=0;
                flag =true;
            }catch(Exception e)
            {
                showError("Exception in showCoinAnimations"+e.toString(),true);
            }
            return flag;
    }
    /**
     * Tests a box against the hero box inset 2 px on each side. Facing left or right, the box must
     * overlap the hero vertically and have its left edge, right edge or centre inside the hero's
     * horizontal span; facing up or down the axes swap. A facing outside 0 to 3 never collides.
     */
    public boolean checkTreasureCollision(int tx,int ty,int tw,int th)
    {
          boolean flag=false;
          int hx=hero.x+2;
          int hy=hero.y+2;
          int hw=hero.offsetX-4;
          int hh=hero.offsetY-4;
         try
         {
                     if(hero.facing==0)
                     {
                               if(//vertical Collision
                                 ((ty<=hy&&ty+th>hy)||
                                 (ty>=hy&&ty<hy+hh))
                               &&
                               (
                                 (tx>=hx&&tx<hx+hw)||
                                (tx+tw>=hx&&tx+tw<hx+hw)||
                                 (tx+tw>=hx&&tx+tw<=hx+hw)||
                                (tx+tw/2>=hx&&tx+tw/2<hx+hw-0)
                                )
                                )
                       {
                            flag=true;
                         }
                   }
                     else if(hero.facing==2)
                   {
                       if(//horizonal Collision
                           ((tx<=hx&&tx+tw>hx)||
                            (tx>=hx&&tx<hx+hw))
                           &&
                         (
                            (ty>=hy&&ty<hy+hh)||
                            (ty+th>=hy&&ty+th<hy+hh)||
                            (ty+th>=hy&&ty+th<=hy+hh)||
                            (ty+th/2>=hy&&ty+th/2<hy+hh)
                          ))
                        {
                            flag=true;
                        }
                    }
                   else if(hero.facing==3)
                   {
                   if(//horizonal Collision
                           ((tx<=hx&&tx+tw>hx)||
                            (tx>=hx&&tx<hx+hw))
                           &&
                         (
                            (ty>=hy&&ty<hy+hh)||
                            (ty+th>=hy&&ty+th<hy+hh)||
                            (ty+th>=hy&&ty+th<=hy+hh)||
                            (ty+th/2>=hy&&ty+th/2<hy+hh)
                          ))
                        {
                            flag=true;
                        }
               }
                   else if(hero.facing==1)
                   {
                     if(//vertical Collision
                        ((ty<=hy&&ty+th>hy)||
                         (ty>=hy&&ty<hy+hh))
                         &&
                         (
                           (tx>=hx&&tx<hx+hw)||
                           (tx+tw>=hx&&tx+tw<hx+hw)||
                           (tx+tw>=hx&&tx+tw<=hx+hw)||
                           (tx+tw/2>=hx&&tx+tw/2<hx+hw)
                          )
                         )
                    {
                        flag=true;
                    }
                 }
           }catch(Exception ex)
          {
                 showError("Exception in checkTreasureCollision"+ex.toString(),true);
           }
        return flag;
    }
       /**
        * The hero box and the enemy box are each inset 1 px, and only enemies of type 0 or 1
        * interact. In phases 0, 2, 6 and 7 a touch costs energy through loseLife. In the powered
        * phases 9 and 10 a touch sets the enemy's action to 13 and moves it to (screenWidth/2-10,
        * 76). Phase 3 and the remaining phases neither hurt nor are hurt. The caller skips this
        * while heroDead.
        */
       public boolean checkSpriteCollisions(Graphics g)
    {
        boolean flag=false;
        int hx=0;
        int hy=0;
        int hw=0;
        int hh=0;
                  try
                 {
                     for(int i=0;i<enemies.size();i++)
                        {
                           currentEnemy=(EnemySprite)enemies.elementAt(i);
                       if(hero.phase==0||hero.phase==2||hero.phase==7||hero.phase==6)
                       {
                             hx=hero.x+1;
                             hy=hero.y+1;
                             hw=hero.offsetX-2;
                             hh=hero.offsetY-2;
                       }
                    if(hero.phase!=0&&hero.phase!=2&&hero.phase!=3&&hero.phase!=7&&hero.phase!=6)
                    {
                        if(hero.phase==10||hero.phase==9)
                        {
                                     hx=hero.x+1;
                                     hy=hero.y+1;
                                     hw=hero.offsetX-2;
                                     hh=hero.offsetY-2;
                                    if(currentEnemy.type<=1&&rectsOverlap(
                                         hx,hy,hw,hh,
                                         currentEnemy.x+1,currentEnemy.y+1,currentEnemy.offsetX-2,currentEnemy.offsetY-2
                                       ))
                                        {
                                             currentEnemy.action=13;
                                              currentEnemy.setPosition(screenWidth/2-10,76);
                                            currentEnemy.setVelocity(0,0);
                                         }
                        }
                    }
                    else if(currentEnemy.type<=1)
                                        {
                                        if(rectsOverlap(hx,hy,hw,hh,
                                         currentEnemy.x+1,currentEnemy.y+1,currentEnemy.offsetX-2,currentEnemy.offsetY-2
                                        ))
                                         {
                                            loseLife(1);
                                        }
                                       // A shot counts only while in flight with action below 2,
                                       // and the enemy box is inset 2 px for it. A rocket
                                       // (weaponType 4) keeps flying after a kill; other weapons
                                       // are spent on the first enemy hit.
                                       if(!bullet.outOfBounds&&bullet.action<2&&rectsOverlap(bullet.x, bullet.y, bullet.offsetX,bullet.offsetY,currentEnemy.x+2,currentEnemy.y+2,currentEnemy.offsetX-4,currentEnemy.offsetY-4
                                   ))
                                        {
                                        killCount++;
                                         currentEnemy.action=20;
                                         currentEnemy.setVelocity(0,0);
                                        if(bullet.weaponType!=4)
                                        {
                                         bullet.outOfBounds=true;
                                        }
                                         // The kill bonus grows within a level: 500, 1000, 2000
                                         // and 3000 for the first four kills, then 500 each.
                                         // killCount is reset by resetLevel.
                                         switch(killCount)
                                        {
                                                 case 1:
                                                         pointsEarned +=500;
                                                         break;
                                                case 2:
                                                          pointsEarned +=1000;
                                                         break;
                                               case 3:
                                                          pointsEarned +=2000;
                                                         break;
                                              case 4:
                                                              pointsEarned +=3000;
                                                           break;
                                                 default:
                                                          pointsEarned +=500;
                                                          break;
                                            }
                                       }
                                  }
                        }
                      flag=true;
                  }catch(Exception ex)
                {
                showError("Err in spriteCollision :"+ex,true);
                }
        return flag;
    }
    /**
     * Takes energy and shows hurt phase 1. With the energy of 1 set per level, one hit lets
     * updateHeroState start the death in the same frame.
     */
    public void loseLife(int amount){
        energy-=amount;
         if(hero.phase==3)
         {
            hero.phase=1;
         }
        else
        {
        hero.phase=1;
         }
    }
    /**
     * Each axis overlaps when the second box starts inside the first, or starts before it and
     * reaches past its start; touching edges do not count. For example, (0,0,10,10) and (9,5,4,4)
     * overlap, but a second box starting at x 10 does not.
     */
    protected boolean rectsOverlap(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
    {
        boolean flag=false;
                if(((x2>=x1&&x2<x1+w1)||
                    (x2<=x1&&x2+w2>x1)
                    )
                   &&
                    ((y2>=y1&&y2<y1+h1)||
                    (y2<=y1&&y2+h2>y1)
                     )
                   )
                {
                   flag=true;
                }
        return flag;
    }
    /**
     * Whole seconds since stateStartMillis minus pausedSeconds; resuming from pause shifts
     * stateStartMillis forward instead. With a start at 10 000 ms and now at 17 999 ms it returns
     * 7.
     */
    public int elapsedSeconds() {
        long counter=0;
        int elSecs=(int)((System.currentTimeMillis()-stateStartMillis)/1000-pausedSeconds);
        return(elSecs);
    }
    /**
     * Same count for the power-up on the board, measured from powerUpStartMillis; resuming from
     * pause shifts that start as well.
     */
    public int powerUpElapsedSeconds() {
        long counter=0;
        int elSecs=(int)((System.currentTimeMillis()-powerUpStartMillis)/1000-secondsOffset);
        return(elSecs);
    }
    /**
     * type 1 is level complete, 2 the level intro pages and 3 game over; the switch on screenType
     * has only a default branch. The total shown is score, to which this level's points were added
     * before the state changed.
     */
    public boolean drawEndScreen(Graphics g,final int screenType,final byte type)
    {
        boolean flag=false;
        try{
             g.setColor(0,0,0);
            int gap=14;
             g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));
            String scoreString=String.valueOf(score);
            switch(screenType)
            {
             default:
                 switch(type)
                 {
                 case 1:
                     g.drawImage( levelCompleteImage,0,0, 0 );
                     drawCenteredString("Total Points:",190,g);
                     drawCenteredString(scoreString,203,g);
                    drawFontText(g,"OK".toCharArray(),screenWidth-18,screenHeight-4-7);
                 break;
                 case 2:
                     g.drawImage( menuBackgroundImage,0,0, 0 );
                     // The intro has pages 1 to 3, chosen by helpLevelPage. Lines step 14 px from
                     // textBaseY, and page 3 starts at its third line.
                     switch(helpLevelPage)
                     {
                         case 1:
                            drawCenteredString("Ganjaman is a classic",textBaseY+gap*1,g);
                            drawCenteredString("arcade game where the",textBaseY+gap*2,g);
                            drawCenteredString("main objective is to",textBaseY+gap*3,g);
                            drawCenteredString("clear a maze of dots",textBaseY+gap*4,g);
                            drawCenteredString("while avoiding the",textBaseY+gap*5,g);
                            drawCenteredString("Demons located inside.",textBaseY+gap*6,g);
                            drawCenteredString("Once a maze is cleared",textBaseY+gap*7,g);
                            drawCenteredString("of dots, you move on",textBaseY+gap*8,g);
                            drawCenteredString("to the next level.",textBaseY+gap*9,g);
                             drawImageClip(g,screenWidth/2-5,screenHeight-15,navigatorImage,0,0+7,11,6);
                            break;
                         case 2:
                         drawImageClip(g,screenWidth/2-5,18,navigatorImage,0,0,11,6);
                             drawCenteredString("The Demons, who are",textBaseY+gap*1,g);
                             drawCenteredString("quite annoying",textBaseY+gap*2,g);
                             drawCenteredString("creatures, can follow",textBaseY+gap*3,g);
                             drawCenteredString("you in case you get too",textBaseY+gap*4,g);
                             drawCenteredString("close. But still you can",textBaseY+gap*5,g);
                             drawCenteredString("easily cloud their eyes",textBaseY+gap*6,g);
                             drawCenteredString("and kill them while",textBaseY+gap*7,g);
                             drawCenteredString("you go about eating",textBaseY+gap*8,g);
                             drawCenteredString("the dots. You have to",textBaseY+gap*9,g);
                             drawImageClip(g,screenWidth/2-5,screenHeight-15,navigatorImage,0,0+7,11,6);
                         break;
                         case 3:
                            drawImageClip(g,screenWidth/2-5,18,navigatorImage,0,0,11,6);
                            drawCenteredString("beat the pesky demons",textBaseY+gap*3,g);
                             drawCenteredString("and keep away from",textBaseY+gap*4,g);
                             drawCenteredString("them as far as you",textBaseY+gap*5,g);
                             drawCenteredString("can. Oh, by the way",textBaseY+gap*6,g);
                             drawCenteredString("they move a bit",textBaseY+gap*7,g);
                             drawCenteredString("faster, so watch out!",textBaseY+gap*8,g);
                         break;
                     }
                     drawFontText(g,"OK".toCharArray(),screenWidth-18,screenHeight-4-7);
                   break;
                 case 3:
                    g.drawImage( gameOverImage,0,0, 0 );
                    drawCenteredString("Total Points:",170,g);
                     drawCenteredString(scoreString,183,g);
                    drawFontText(g,"OK".toCharArray(),screenWidth-18,screenHeight-4-7);
                  break;
                }
                flag=true;
              }
            }
           catch(Exception ex)
           {
                System.out.println("Exception in levelScreens"+ex.toString());
           }
        return flag;
    }
    /**
     * Draws over the last play frame left in the buffer. Message 7 is the level-start prompt: the
     * bottom 30 px are restored from the background and START labels the left soft key. Pickup
     * messages 1 to 6 are drawn only once the start prompt is gone, as black boxes around a third
     * of the screen height, with CONTINUE in the same corner. The left soft key in handleGameKey
     * dismisses either.
     */
    public void drawMessageBox(Graphics g)
    {
        blinkToggle=!blinkToggle;
        try
        {
            if(blinkToggle)
            {
                 g.setColor(0, 0, 0);
            }
            else
            {
                 g.setColor(0, 0, 0);
            }
            if(messageType == 7)
            {
                 switch(level%4)
                    {
                       case 1: drawImageClip(g,0,screenHeight-30,background1Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 2: drawImageClip(g,0,screenHeight-30,background2Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 3: drawImageClip(g,0,screenHeight-30,background3Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 0: drawImageClip(g,0,screenHeight-30,background4Image,0,screenHeight-30,screenWidth,30);
                              break;
                       }
                   g.setColor(0, 0, 0);
                  g.fillRect(0,screenHeight-6-8,38,6+8);
                  drawFontText(g,"START".toCharArray(),2,screenHeight-11);
             }
            else if(!startScreenActive)
            {
              switch(messageType)
              {
                     case  1:
                        g.fillRect(screenWidth/2-84-3,screenHeight/3 -5,173,22);
                        g.fillRect(screenWidth/2-84-2,screenHeight/3 -4,173,20);
                        drawCenteredSmallText("Extra Life Collected.".toCharArray(),screenHeight/3,g);
                    break;
                     case  2:
                        g.fillRect(screenWidth/2-77-3,screenHeight/3 -5,159,42);
                        g.fillRect(screenWidth/2-77-2,screenHeight/3 -4,158,40);
                        drawCenteredSmallText("Knife collected.".toCharArray(),screenHeight/3,g);
                        drawCenteredSmallText("You can fire 3 times.".toCharArray(),screenHeight/3+15,g);
                    break;
                     case  3:
                        g.fillRect(screenWidth/2-77-1,screenHeight/3-5,156,36);
                        g.fillRect(screenWidth/2-77,screenHeight/3-4,154,34);
                        drawCenteredSmallText("AXE collected.".toCharArray(),screenHeight/3,g);
                        drawCenteredSmallText("You can fire 2 times.".toCharArray(),screenHeight/3+15,g);
                    break;
                   case  4:
                        g.fillRect(screenWidth/2-77-3,screenHeight/3 -5,159,42);
                        g.fillRect(screenWidth/2-77-2,screenHeight/3 -4,158,40);
                        drawCenteredSmallText("Gun collected.".toCharArray(),screenHeight/3,g);
                        drawCenteredSmallText("You can fire 5 times.".toCharArray(),screenHeight/3+15,g);
                    break;
                    case  5:
                        g.fillRect(screenWidth/2-84-1,screenHeight/3-5,168+2,36);
                        g.fillRect(screenWidth/2-84,screenHeight/3-4,168,34);
                        drawCenteredSmallText("Hand Grenade collected.".toCharArray(),screenHeight/3,g);
                        drawCenteredSmallText("You can fire 2 times.".toCharArray(),screenHeight/3+15,g);
                    break;
                    case  6:
                        g.fillRect(screenWidth/2-77-3,screenHeight/3-20,159,45+2);
                        g.fillRect(screenWidth/2-77-2,screenHeight/3-19,158,45);
                        drawCenteredSmallText("Rocket launcher".toCharArray(),screenHeight/3-14,g);
                        drawCenteredSmallText("collected. You can".toCharArray(),screenHeight/3,g);
                        drawCenteredSmallText("fire only once.".toCharArray(),screenHeight/3+14,g);
                    break;
                 }
                  switch(level%4)
                    {
                       case 1: drawImageClip(g,0,screenHeight-30,background1Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 2: drawImageClip(g,0,screenHeight-30,background2Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 3: drawImageClip(g,0,screenHeight-30,background3Image,0,screenHeight-30,screenWidth,30);
                              break;
                       case 0: drawImageClip(g,0,screenHeight-30,background4Image,0,screenHeight-30,screenWidth,30);
                              break;
                       }
                     g.setColor(0, 0, 0);
                     g.fillRect(0,screenHeight-6-8,60,6+8);
                     drawFontText(g,"CONTINUE".toCharArray(),2,screenHeight-11);
                 }
       }
        catch(Exception ex)
        {
             showError("Error in showMessageScreen :"+ex.toString(),true);
        }
    }
/**
 * Routes each key by state. The loading and logo screens ignore keys, and any state not listed,
 * the splash among them, goes to handleGameKey. When a handler returns false, the state named in
 * that branch is forced.
 */
protected void keyPressed(int keyCode)
    {
        boolean flag=false;
        try
        {
            switch(gameState)
            {
                  case STATE_LOADING:
                  case STATE_LOGO:
                      break;
                 case STATE_SENDING:
            // The right soft key leaves the Sending screen for the menu.
            if(keyCode==KEY_RIGHT_SOFT) gameState=STATE_MENU;
            break;
                case STATE_MENU:
                    flag=handleMenuKey(keyCode);
                    if(!flag )
                    {
                         gameState=STATE_MENU;
                    }
                    repaint();
                    break;
                case STATE_NO_RECORD:
                    flag=true;
                    if(keyCode==KEY_RIGHT_SOFT)
                    {
                        gameState=STATE_MENU;
                    }
                    break;
                case STATE_GAME:
                case STATE_MESSAGE_BOX:
                case STATE_LEVELSCREEN:
                case STATE_LEVELCOMPLETE:
                case STATE_GAMEOVERSCREEN:
                case STATE_DEAD:
                    flag=handleGameKey(keyCode);
                    if(!flag)
                    {
                        gameState=STATE_GAME;
                    }
                    repaint();
                    break;
                case STATE_SETTING:
                    flag=handleSettingsKey(keyCode);
                    if(!flag)
                    {
                        gameState=STATE_SETTING;
                    }
                   repaint();
                    break;
                case STATE_GAMEPAUSE:
                    flag=handleContinueKey(keyCode);
                    if(!flag)
                    {
                        gameState=STATE_GAMEPAUSE;
                    }
                    break;
                case STATE_ABOUT:
                    flag=true;
                    if(keyCode==KEY_RIGHT_SOFT)
                    {
                      gameState=STATE_MENU;
                    }
                    repaint();
                    break;
                case STATE_HELP:
                    flag=true;
                    if(keyCode==KEY_RIGHT_SOFT)
                     {
                        helpPage=1;
                        helpAnimTick=0;
                        gameState=STATE_MENU;
                     }
                     // Help pages are clamped to 1 and 2.
                     if(keyCode ==KEY_UP||keyCode ==KEY_NUM2 )
                    {
                            helpPage--;
                            if(helpPage==0)
                            {
                              helpPage=1;
                            }
                     }
                  else if(keyCode ==KEY_DOWN||keyCode ==KEY_NUM8)
                   {
                      helpPage++;
                        if(helpPage==3)
                       {
                          helpPage=2;
                      }
                    }
                    repaint();
                    break;
                case STATE_HIGHSCORE:
                    flag=true;
                    if(keyCode==KEY_RIGHT_SOFT)
                    {
                          gameState=STATE_MENU;
                            try
                        {
                             // The store was opened on entry by selectMenuItem or commandAction,
                             // so leaving the screen closes it.
                             recordStore.closeRecordStore();
                          }
                      catch(Exception ex){
                          showError("highScore close closerecordstore",false);
                        }
                    }
                    if(keyCode==KEY_LEFT_SOFT)
                    {
                        // Works on the store that is still open while this screen shows.
                        resetHighScores();
                    }
                   repaint();
                    break;
                 default:
                     flag=handleGameKey(keyCode);
                    if(!flag)
                    {
                        gameState=STATE_GAME;
                     }
                     repaint();
                    break;
             }
        }
        catch(Exception e)
        {
             showError("Exception in keyPressed"+e.toString(),true);
             e.printStackTrace();
        }
    }
    /**
     * The left soft key or 5 selects, and 2/8 or the arrows move the highlight with wrap-around.
     * In the pause menu the rows run 0 to 7. The main menu skips row 0, so 7 down goes to 1 and 1
     * up goes to 7. After the switch, the FIRE game-action key also selects.
     */
    public boolean handleMenuKey(int keyCode)
    {
        boolean flag=false;
        try
        {
            switch(keyCode)
            {
                case KEY_LEFT_SOFT:
                case KEY_NUM5:
                      if(!selectMenuItem()) {
                            showError("Error in menuOption key press",false);
                         flag=false;
                      }
                       break;
                case KEY_NUM8:
                case KEY_DOWN:
                    try{
                        menuSelection++;
                        if(menuFromPause&&menuSelection >= 8) {
                            menuSelection = 0;
                        }
                        else if(!menuFromPause&&menuSelection >= 8) {
                            menuSelection = 1;
                        }
                     repaint();
                    }catch(Exception ex)
                    {
                       showError("Exception in DOWN"+ex.toString(),false);
                         ex.printStackTrace();
                     }
                     break;
                case KEY_NUM2:
                case KEY_UP:
                    try
                    {
                        menuSelection--;
                       if(menuFromPause&&menuSelection< 0)
                         {
                             menuSelection = 7;
                        }
                        else if(!menuFromPause&&menuSelection < 1)
                        {
                             menuSelection = 7;
                        }                    
                      repaint();
                    }catch(Exception ex)
                    {
                        showError("Exception in UP"+ex.toString(),false);
                          ex.printStackTrace();
                    }
                break;
                default:
                        showError("Improper key pressed",false);
                        break;
             }
            if(keyCode==selectKey)
            {
                selectMenuItem();
            }
            flag=true;
         }catch(Exception e)
        {
                showError("Exception in mainMenuSelect"+e.toString(),false);
                e.printStackTrace();
        }
        return flag;
    }
    /**
     * There are only two options, so every up or down press flips soundOn, and the right soft key
     * returns to the menu.
     */
    public boolean handleSettingsKey(int keyCode)
        {
          boolean flag=false;
          try
        {
          switch(keyCode)
            {
               case KEY_RIGHT_SOFT:
               gameState=STATE_MENU;
               break;
               case KEY_NUM8:
               case KEY_NUM2:
                case KEY_UP:
               case KEY_DOWN:
                   soundOn=!soundOn;
                 break;
                default:
                showError("Improper key pressed",false);
                break;
            }
                flag=true;
          }catch(Exception e) {
                showError("Exception in settingsSelect"+e.toString(),false);
                 e.printStackTrace();
           }
          return flag;
      }
     /**
      * Moves through all eight rows, 0 to 7, with wrap-around. Unlike handleMenuKey it does not
      * repaint, so the change shows on the thread's next frame.
      */
     public boolean handleContinueKey(int keyCode)
        {
          boolean flag=false;
          try
         {
           switch(keyCode)
            {
               case KEY_LEFT_SOFT:
                case KEY_NUM5:
                      flag=selectMenuItem();
                      if(!flag) {
                          showError("Error in menu options",false);
                      }
                    break;
                case KEY_NUM8:
                case KEY_DOWN:
                    if(menuSelection >= 7) {
                        menuSelection = 0;
                   }
                    else {
                        menuSelection++;
                    }                  
                   break;
                case KEY_NUM2:
                case KEY_UP:
                    if(menuSelection <= 0) {
                        menuSelection = 7;
                    }
                   else {
                         menuSelection--;
                    }
                    break;
                default:
                   showError("Improper key pressed",false);
                    break;
           }
            if(keyCode==selectKey)
            {
                selectMenuItem();
            }
            flag=true;
            }catch(Exception e)
            {
                showError("Exception in continueSelect"+e.toString(),false);
                e.printStackTrace();
            }
         return flag;
     }
    /**
     * One handler for every play-related state. The right soft key pauses play or advances the end
     * and death screens. The left soft key dismisses the start prompt or a pickup message, or
     * saves on the level-complete screen. Direction keys set facing and a move request once the
     * start prompt is gone, keeping a powered hero in phase 9, and fire launches only when no shot
     * is in flight and the hero is not powered.
     */
    public boolean handleGameKey(int keyCode)
        {
            boolean flag=false;
             try
            {
            switch(keyCode)
            {
               case KEY_RIGHT_SOFT:
                        switch(gameState) {
                            case STATE_GAME:
                                // Same pause steps as hideNotify, so resuming shifts the timers by
                                // the paused time.
                                gameState = STATE_GAMEPAUSE;
                                pauseStartMillis = System.currentTimeMillis();
                                menuFromPause = true;
                                menuSelection = 0;
                                 repaint();
                              break;
                            case STATE_LEVELSCREEN:
                                 resetLevel();
                                   // elementsImage is the last image loadGameImages creates, and a
                                   // step only advances after it succeeds, so if this image is set
                                   // the others are too.
                                   if(elementsImage != null) {
                                        gameState = STATE_GAME;
                                        stateStartMillis = System.currentTimeMillis();
                                   }
                                  else
                                  {
                                     loadingProgress=0;
                                     loadingPhase = 0;
                                     loadingTarget = 9;
                                     gameState = STATE_LOADING;
                                  }
                                   repaint();
                              break;
                           case STATE_LEVELCOMPLETE:
                               // Re-arms saving for the next completion and moves on; resetLevel
                               // shows the next level's start prompt.
                               saveAvailable=true;
                                 level++;
                                stopSound(4);
                                 resetLevel();
                                 gameState=STATE_GAME;
                             break;
                           case STATE_GAMEOVERSCREEN:
                                // The menu reopens as a main menu with the first selectable row
                                // highlighted.
                                menuFromPause=false;
                               menuSelection=1;
                                stopSound(1);
                                 try{
                                        // The name prompt opens only if score beats one of the
                                        // three stored entries; otherwise play returns to the main
                                        // menu. The store opened here stays open for addHighScore,
                                        // which closes it, or is closed here when no name is asked.
                                        if( openHighScoreStore())
                                         {
                                               if(isHighScore()) {
                                                promptPlayerName();
                                           }
                                            else {
                                               recordStore.closeRecordStore();
                                               gameState = STATE_MENU;
                                                repaint();
                                            }
                                       }
                                    }catch(Exception ex){
                                         showError("HighScore opening recordstore",true);
                                    }
                            break;
                           case STATE_DEAD:
                                // A lost life rebuilds the same level, keeping score and the
                                // remaining lives.
                                resetLevel();
                                gameState=STATE_GAME;
                                repaint();
                          break;
                        }
                   break;
                   case KEY_LEFT_SOFT:
                            switch(gameState) {
                                case STATE_GAME:
                                case STATE_MESSAGE_BOX:
                                // At a level start, startScreenActive is true with message 7, so
                                // this press clears it and play begins. Over a pickup message
                                // startScreenActive is false, so the toggle makes it true, and the
                                // second branch sets it back and closes the message. The phase
                                // changes below act only when the start prompt is still on
                                // afterwards.
                                startScreenActive=!startScreenActive;
                                if(startScreenActive&&messageType==7)
                                {
                                    messageType=7;
                                    showMessage=true;
                                }
                                else if(startScreenActive&&messageType!=7)
                                {
                                messageType = 0;
                                startScreenActive=false;
                                showMessage= false;
                                gameState=STATE_GAME;
                                }
                                else
                                {
                                messageType = 0;
                                showMessage= false;
                                gameState=STATE_GAME;
                                }
                                 if ((hero.phase == 7)||(hero.phase == 0))
                                {
                                   if (startScreenActive)
                                    {
                                      hero.phase = 7;
                                       heroMoveDirection=0;
                                    }
                                }
                                if ((hero.phase == 9)||(hero.phase==10))
                                {
                                  if (startScreenActive)
                                    {
                                      hero.phase = 10;
                                       heroMoveDirection=0;
                                    }
                               }
                            break;
                            case STATE_LEVELCOMPLETE:
                                 if(saveAvailable)
                                 {
                                   // Stores the level after this one, so loading resumes there
                                   // with this level's lives and score.
                                   flag=saveGame(level+1,lives,score);
                                    saveAvailable=false;
                                   if(!flag) {
                                       showError("Exception in saveGame",false);
                                   }
                                 }
                             break;
                     }
                break;
                case KEY_FIRE:
                case KEY_NUM5:
                    if(!startScreenActive&&gameState != STATE_MESSAGE_BOX&&gameState!= STATE_DEAD&&bullet.outOfBounds
                       &&hero.phase != 9&&hero.phase != 10)
                    {
                          // fireBullet tests the same shot conditions again and marks the hero's
                          // firing action.
                          heroMoveDirection=9;
                          hero.phase =7;
                          hero.action =0;
                          fireBullet();
                    }
                    break;
                case KEY_RIGHT:
                case KEY_NUM6:
                         if(!startScreenActive) {
                               // A powered hero keeps phase 9 while turning; otherwise the hero
                               // goes to the moving phase 0.
                               if(hero.phase != 9 && hero.phase != 10)
                               {
                                   hero.phase = 0;
                                  hero.facing = 0;
                                  heroMoveDirection=6;
                                  break;
                                }
                                hero.phase = 9;
                                hero.facing = 0;
                                heroMoveDirection=6;
                         }
                    break;
                case KEY_LEFT:
                case KEY_NUM4:
                         if(!startScreenActive) {
                                      if(hero.phase != 9 && hero.phase != 10)
                                     {
                                         hero.phase = 0;
                                         hero.facing = 1;
                                        heroMoveDirection=4;
                                        break;
                                     }
                                     hero.phase = 9;
                                     hero.facing = 1;
                                     heroMoveDirection=4;
                          }
                    break;
                case KEY_DOWN:
                case KEY_NUM8:
                    // On level 1's intro screen, up and down page through the three intro pages
                    // instead of moving the hero.
                    if(gameState==STATE_LEVELSCREEN&&level==1)
                    {
                        helpLevelPage++;
                        if(helpLevelPage==4)
                        {
                            helpLevelPage=3;
                        }
                        break;
                    }
                         if(!startScreenActive) {
                                     if(hero.phase != 9 && hero.phase != 10)
                                     {
                                          hero.phase = 0;
                                          hero.facing = 2;
                                         heroMoveDirection=8;
                                         break;
                                     }
                                     hero.phase = 9;
                                     hero.facing = 2;
                                     heroMoveDirection=8;
                             }
                break;
                case KEY_UP:
                case KEY_NUM2:
                    if(gameState==STATE_LEVELSCREEN&&level==1)
                    {
                        helpLevelPage--;
                        if(helpLevelPage==0)
                         {
                            helpLevelPage=1;
                         }
                        break;
                    }
                            if(!startScreenActive){
                                     if(hero.phase != 9 && hero.phase != 10)
                                     {
                                           hero.phase = 0;
                                           hero.facing = 3;
                                          heroMoveDirection=2;
                                          break;
                                      }
                                      hero.phase = 9;
                                      hero.facing = 3;
                                      heroMoveDirection=2;
                               }
                break;
            }
                // Covers a FIRE key whose code matches none of the cases above, under the same
                // conditions as the fire case.
                if(keyCode==selectKey&&bullet.outOfBounds&&hero.phase != 9&&hero.phase != 10&&
                       !startScreenActive&&gameState != STATE_MESSAGE_BOX&&gameState!= STATE_DEAD){
                          heroMoveDirection=9;
                          hero.phase =7;
                          hero.action =0;
                          fireBullet();
                }
            flag=true;
          }catch(Exception e)
         {
                showError("Exception in gameKey"+e.toString(),false);
               e.printStackTrace();
           }
       return flag;
     }
    /**
     * Picks the weapon by walking bonusCounts from row 4 down: a row with no shots loses its owned
     * flag, and the first owned row with shots is fired. If row 0 is reached with no shots,
     * nothing is fired and the hero returns to phase 7. The shot starts 6 px ahead of the hero,
     * offset sideways by shiftY (2, 5, 2, 2 or 3 by weapon), and moves 7 px per frame. Any
     * exception clears every weapon.
     */
    public boolean fireBullet() {
        boolean flag = false;
        int shiftY=0;
        try
        {
            if(bullet.outOfBounds && heroMoveDirection==9&&hero.phase != 9) {
                // For example, with only a knife {1,3}: rows 4 to 1 have no shots and are skipped,
                // row 0 fires, and its count drops to 2.
                int i=bonusCounts.length-1;
                // walk down from the strongest weapon to the first one that still has ammo
                while(i>=0)
                {
                    if(bonusCounts[i][1]<=0)
                     {
                        bonusCounts[i][0]=0;
                        int prev=i-1;
                       if(prev<0)
                       {
                             if(bonusCounts[i][0]==1)
                            {
                               bullet.weaponType=(byte)i;
                            }
                             hero.action=0;
                             hero.phase=7;
                             return true;
                         }
                         switch(prev)
                          {
                            case 0:
                                bullet.ammo=bonusCounts[prev][1];
                                shiftY=2;
                                break;
                            case 1:
                                bullet.ammo=bonusCounts[prev][1];
                                shiftY=5;
                                break;
                            case 2:
                                bullet.ammo=bonusCounts[prev][1];
                                shiftY=2;
                                break;
                            case 3:
                                bullet.ammo=bonusCounts[prev][1];
                                shiftY=2;
                                break;
                            case 4:
                                bullet.ammo=bonusCounts[prev][1];
                                shiftY=3;
                                break;
                             }
                  }
                  if(bonusCounts[i][0]!=1)
                  {
                      i--;
                      continue;
                  }
                    bullet.weaponType=(byte)i;
                    bullet.ammo=bonusCounts[i][1];
                    switch(i)
                    {
                        case 0:
                            shiftY=2;
                            break;
                        case 1:
                            shiftY=5;
                            break;
                        case 2:
                            shiftY=2;
                            break;
                        case 3:
                            shiftY=2;
                            break;
                        case 4:
                            shiftY=3;
                            break;
                    }
                    break;
            }
            // Facing 0 sends the shot right, 1 left, 2 down and any other value up; the axe also
            // sets its origin to the start point.
            switch(hero.facing)
            {
                case 0 :
                     bullet.setPosition(hero.x+6,hero.y+shiftY);
                    if(bullet.weaponType==1)
                    {
                        bullet.originX=hero.x+6;
                        bullet.x=hero.x+6;
                        if(bullet.y <screenHeight/2) {
                            bullet.originY =hero.y+3;
                            bullet.y =hero.y+3;
                        }
                        else
                        {
                            bullet.originY =hero.y+3;
                            bullet.y =hero.y+3;
                        }
                    }
                     bullet.facing= hero.facing;
                    bullet.setVelocity(7,0);
                    break;
               case 1 :
                   bullet.setPosition(hero.x-6,hero.y+shiftY);
                  if(bullet.weaponType==1)
                 {
                      bullet.originX=hero.x-6;
                      bullet.x=hero.x-6;
                      if(bullet.y <screenHeight/2) {
                             bullet.originY =hero.y+3;
                             bullet.y =hero.y+3;
                    }
                    else
                     {
                         bullet.originY =hero.y+3;
                        bullet.y =hero.y+3;
                     }
                   }
                    bullet.facing= hero.facing;
                  bullet.setVelocity(-7,0);
                 break;
                case 2 :
                    bullet.setPosition(hero.x+shiftY,hero.y+6);
                    if(bullet.weaponType==1)
                     {
                        bullet.originX=hero.x+shiftY;
                         bullet.originY =hero.y+6;
                         bullet.x=hero.x+shiftY;
                         bullet.y =hero.y+6;
                   }
                    bullet.facing= hero.facing;
                    bullet.setVelocity(0,7);
                     break;
               default :
                   bullet.setPosition(hero.x+shiftY,hero.y-6);
                  if(bullet.weaponType==1)
                {
                     bullet.originX=hero.x+shiftY;
                    bullet.originY =hero.y-6;
                      bullet.x=hero.x+shiftY;
                    bullet.y =hero.y-6;
                   }
                  bullet.facing= hero.facing;
                   bullet.setVelocity(0,-7);
               break;
           }
            // The new count is written back to the same row so the status bar and the next walk
            // see it.
            bullet.ammo=(byte)(bullet.ammo-1);
            bonusCounts[i][1] = bullet.ammo;
            bullet.action=0;
            hero.action=2;
            bullet.outOfBounds=false;
            bullet.animating=false;
            playSound(3);
        }
        flag = true;
        }
        catch(Exception ex) {
              for(int i=0;i<bonusCounts.length;i++)
              {
                  bonusCounts[i][0]=0;
                  bonusCounts[i][1]=0;
               }
               showError("Error fireKeyFunction() : " +ex.toString(),false);
         }
          return flag;
    }
    /**
     * Held keys do nothing extra: movement continues from heroMoveDirection until another key or a
     * wall changes it.
     */
    public void keyRepeated(int keyCode) {
        repaint();
    }
    public void keyReleased(int keyCode) {
        repaint();
    }
    /**
     * Acts on menuSelection: 0 resumes play, 1 starts a new game at the level screen, 2 loads the
     * save, 3 shows high scores, 4 settings, 5 help, 6 about, and any other value exits.
     */
    public boolean selectMenuItem()
    {
        boolean flag = false;
          int k=0;
        try
       {
          switch(menuSelection)
            {
                    case 0:
                        menuFromPause=false;
                        // The powered and power-up timers move on by the paused time, so a pause
                        // does not count against them.
                        stateStartMillis+=System.currentTimeMillis()-pauseStartMillis;
                        powerUpStartMillis+=System.currentTimeMillis()-pauseStartMillis;
                        gameState=STATE_GAME;
                        repaint();
                    break;
                    case 1:
                            stopSound(0);
                            resetGameState();
                            gameState=STATE_LEVELSCREEN;
                            repaint();
                    break;
                    case 2:
                            stopSound(0);
                            // The store is read and closed before the record is parsed, so a parse
                            // error leaves no store open.
                            flag=openHighScoreStore();                  
                            String record=getHighScoreRecord(4);
                            try{
                                recordStore.closeRecordStore();
                            }catch(Exception e) {
                               showError("loadgame close closerecordstore",false);
                            }
                            // KEY_POUND and KEY_STAR equal the character codes of '#' and '*', so
                            // indexOf finds the separators of the level#lives*score record. For
                            // "3#2*4500" this gives level 3, 2 lives and a score of 4500.
                            int index=record.indexOf(KEY_POUND);
                            int index2=record.indexOf(KEY_STAR);
                            String pLevel=record.substring(0,index);
                            String tLives=record.substring(index+1,index2);
                            String tScore=record.substring(index2+1);                          
                            byte savedLevel=Byte.parseByte(pLevel);
                            int newSlives=Integer.parseInt(tLives);
                            int newScore=Integer.parseInt(tScore);
                            record = null;
                            pLevel=null;
                            tLives=null;
                            tScore=null;
                            if(nameTextBox != null)
                           {
                               nameTextBox = null;
                               backCommand = null;
                             }
                            // The default record from openHighScoreStore has level 1, and saves
                            // store the level after the completed one, so level 1 means nothing
                            // was saved.
                            if(savedLevel==1) {
                                gameState =STATE_NO_RECORD;
                                flag=true;
                            }
                            else {
                                   level=savedLevel;
                                  lives=(byte)newSlives;
                                score=newScore;
                                startScreenActive=true;
                                messageType=7;
                                showMessage=true;
                               resetLevel();
                                 if(elementsImage != null) {
                                        gameState = STATE_GAME;
                                        stateStartMillis = System.currentTimeMillis();
                                   }
                                  else
                                  {
                                     loadingProgress=0;
                                     loadingPhase = 0;
                                     loadingTarget = 9;
                                     gameState = STATE_LOADING;
                                  }
                            }
                            repaint();
                      break;
                   case 3:
                         openHighScoreStore();
                          // The store stays open while the high score screen reads it each frame;
                          // Back closes it.
                          gameState=STATE_HIGHSCORE;
                         repaint();
                   break;
                   case 4:
                          gameState=STATE_SETTING;
                         repaint();
                   break;
                   case 5:
                           gameState=STATE_HELP;
                         repaint();
                   break;
                   case 6:
                           gameState=STATE_ABOUT;
                         repaint();
                   break;
                   default:
                          midlet.exitGame();
                   break;
              }
             flag=true;
           }
         catch(Exception ex)
         {
                showError("Exception in menuOptions"+ex.toString(),true);
         }
         return flag;
     }
      /**
       * Copies a w x h region starting at (x1, y1) of source to (destX, destY) by clipping to the
       * destination and offsetting the whole image; anchor 0 is treated as top-left. The clip is
       * then reset to the full screen, which later drawing relies on.
       */
      public static boolean drawImageClip(final Graphics g,final int destX,final int destY,final Image source ,final int x1, final int y1,final int w,final int h) {
          boolean flag=true;
         g.setClip(destX,destY,w,h);
         g.drawImage(source,destX-x1,destY-y1,0);
         g.setClip(0,0,screenWidth,screenHeight);
         return flag;
     }
     /**
      * Same copy as drawImageClip, with width and height given before the source offset; a failure
      * here is fatal.
      */
     public void drawHeroClip(final int destX,final int destY,final int w,final int h,final int x1, final int y1,final Image source ,Graphics g1){
                try {
                    g1.setClip(destX,destY,w,h);
                    g1.drawImage(source,destX-x1,destY-y1,Graphics.LEFT | Graphics.TOP);
                    g1.setClip(0,0,screenWidth,screenHeight);
                } catch(Exception ex) {
                    showError("Error in Hero clipImage::" +ex.toString(),true);
                }
       }
     /**
      * Each character maps to glyph code-32 in an 8-wide grid of 7x9 cells, drawn through a 7x9
      * clip and advanced 7 px. For 'A' (65) the glyph is 33, at column 1 row 4, so source (7, 36).
      * A glyph that fails to draw is skipped and the rest still print.
      */
     public static boolean drawFontText(Graphics g,final char[] source,final int x,int y){
         boolean flag=false;
         try{
             int dx = x;
             int i = 0;
             while(i++ < source.length){
                     int ch=source[i-1]-32;
                     int sx = (ch%8)*7;
                     int sy=(ch/8)*9;
                     try{
                     g.setClip(dx,y,7,9);
                     g.drawImage(fontImage,dx-sx,y-sy,Graphics.LEFT | Graphics.TOP);
                     g.setClip(0,0,screenWidth,screenHeight);
                     flag=true;
                     }catch(Exception ex){
                         }
                  dx+=7;
               }
                 flag=true;
          }catch(Exception ex){
          }
          return flag;
     }
     /**
      * Same glyph layout and spacing as drawFontText, read from gameFontImage.
      */
     public static boolean drawGameFontText(Graphics g,final char[] source,final int x,int y){
         boolean flag=false;
         try{
             int dx = x;
             int i = 0;
             while(i++ < source.length){
                     int ch=source[i-1]-32;
                     int sx = (ch%8)*7;
                     int sy=(ch/8)*9;
                     try{
                     g.setClip(dx,y,7,9);
                     g.drawImage(gameFontImage,dx-sx,y-sy,Graphics.LEFT | Graphics.TOP);
                     g.setClip(0,0,screenWidth,screenHeight);
                     flag=true;
                     }catch(Exception ex){
                      }
                  dx+=7;
               }
                 flag=true;
          }catch(Exception e){
          }
          return flag;
     }
     /**
      * Inclusive range: nextInt()>>>1 is non-negative, and its remainder by max-min+1 is added to
      * min, so randomInt(0,21) gives 0 to 21. max-min+1 must be positive.
      */
     protected int randomInt(int min, int max) {
        return min + Math.abs(random.nextInt() >>> 1) % (max - min + 1);
    }
     /**
      * Creates the MIDI player for one sound id from a resource in the application. soundLoaded is
      * set before trying; if creation fails, both soundLoaded and soundOn are cleared, so sound
      * stays off until the settings screen turns it on again.
      */
     public boolean loadSound(int sound)
     {
          boolean flag=false;
          soundLoaded=true;
          try
          {
             String extension="audio/midi";
             switch(sound)
             {
                case 0:
                    introPlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"),extension);
                      break;
                case 1:
                    losePlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/lose.mid"),extension);
                      break;
               case 2:
                    fishPlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/fishCol.mid"),extension);
                      break;
               case 3:
                    harpPlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/harpCol.mid"),extension);
                      break;
               case 4:
                     levelCompletePlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/LevelComp.mid"),extension);
                      break;
                case 5:
                    treasurePlayer=Manager.createPlayer(getClass().getResourceAsStream("/sound/treasure.mid"),extension);
                      break;
              }
              flag=true;
          }catch(Exception ex) {
               soundLoaded=false;
               soundOn=false;
          }
          return flag;
     }
     /**
      * Does nothing while sound is off. Otherwise every player is closed first, so starting one
      * sound cuts off any other, and a fresh player is created and started; 400 is Player.STARTED,
      * which a new player is not. On failure all players are discarded.
      */
     public boolean playSound(final int sound) {
         boolean flag=false;
         if(!soundOn) {
             return flag;
         }
         try {
               discardPlayers( );
               loadSound(sound);
               switch(sound) {
                         case 0:
                                 if(introPlayer.getState()!=400)
                                 {
                                    introPlayer.start( );
                                  }
                                   break;
                            case 1:
                                 if(losePlayer.getState()!=400)
                                 {
                                     losePlayer.start();
                                   }
                                   break;
                            case 2:
                                if(fishPlayer.getState()!=400)
                                 {
                                     fishPlayer.start();
                                 }
                                   break;
                            case 3:
                                if(harpPlayer.getState()!=400)
                                 {
                                     harpPlayer.start();
                                 }
                                   break;
                            case 4:
                                if(levelCompletePlayer.getState()!=400)
                                 {
                                     levelCompletePlayer.start();
                                   }
                                   break;
                            case 5:
                                if(treasurePlayer.getState()!=400)
                                 {
                                     treasurePlayer.start();
                                   }
                                   break;
                  }
                    flag= true;
            } catch(Exception ex) {
                showError("Error in playSound : " + ex.toString(),false);
                flag=discardPlayers();
                if(!flag) {
                    showError("Error in discard player",false);
                }
            }
            return flag;
       }
      /**
       * Stops the player for the given id only if it is running, 400 being Player.STARTED.
       */
      public boolean stopSound( final int sound) {
        boolean flag=false;
         if(!soundOn) {
             return flag;
         }
         try {
             switch(sound) {
                        case 0:
                           if(introPlayer!=null){
                          if(introPlayer.getState()==400)
                            {
                             introPlayer.stop( );
                             }
                           }
                           break;
                       case 1:
                         if(losePlayer!=null){
                            if(losePlayer.getState()==400)
                           {
                              losePlayer.stop( );
                          }
                         }
                          break;
                      case 2:
                           if(fishPlayer.getState()==400){
                              fishPlayer.stop( );
                           }
                           break;
                      case 3:
                           if(harpPlayer.getState()==400){
                              harpPlayer.stop( );
                          }
                           break;
                       case 4:
                           if(levelCompletePlayer!=null){
                              if(levelCompletePlayer.getState()==400){
                                   levelCompletePlayer.stop( );
                               }
                              }
                            break;
                      case 5:
                            if(treasurePlayer.getState()==400){
                                treasurePlayer.stop( );
                             }
                            break;
                  }
                 flag=true;
             }   catch( Exception ex ) {
                 showError("Error in stop sound : " + ex.toString(),false);
            }
           return flag;
      }
    /**
     * Each player is closed in its own try, so a missing one does not stop the rest from closing;
     * a player whose close succeeds has its field set to null.
     */
    public boolean discardPlayers( ) {
        boolean flag = false;
        try{
            try{
                 introPlayer.close( );
                introPlayer=null;
            }catch(Exception ex) {
            }
              try{
                 losePlayer.close( );
                losePlayer=null;
             }catch(Exception ex) {
            }
             try{
                fishPlayer.close( );
                 fishPlayer=null;
               }catch(Exception ex) {
            }
             try{
                 harpPlayer.close( );
                 harpPlayer=null;
                }catch(Exception ex) {
                }
               try{
                  levelCompletePlayer.close( );
                 levelCompletePlayer=null;
                 }catch(Exception ex) {
                 }
                  try{
                 treasurePlayer.close( );
                 treasurePlayer=null;

                 }catch(Exception ex) {
               }
          flag = true;
         }
        catch(Exception ex) {
              introPlayer=null;
              losePlayer=null;
               fishPlayer=null;
                harpPlayer=null;
              levelCompletePlayer=null;
                treasurePlayer=null;
             showError("Exception in discardPlayer"+ex.toString(),true);
        }
        return flag;
    }
    /**
     * Splits text into lines at spaces; a '*' is never printed and forces a new line. Each word,
     * with its trailing space, joins the current line while offsetLen plus its width stays below
     * screenWidth, and otherwise starts the next line. Characters after the last space or '*' are
     * dropped, so callers end their text with a space. The array has stringWidth/screenWidth + 4
     * slots, and unused entries stay null.
     */
    protected static String[] wrapText(String s,int startCh,int offsetLen)
    {
        StringBuffer buf=new StringBuffer();
        byte line=0;
        int index=startCh;
         String arr[]=new String[font.stringWidth(s)/screenWidth+4];
        for(int i=index;i<s.length();i++)
        {
              if(s.charAt(i)!='*')
              {
               buf.append( ""+s.charAt(i));
              }
            if(s.charAt(i)==' '|| s.charAt(i)=='*')
            {
                if(offsetLen+font.stringWidth(buf.toString())<screenWidth&&s.charAt(i)!='*'){
                         offsetLen+=font.stringWidth(buf.toString());
                         if(arr[line]!=null&&buf!=null)
                        {
                        arr[line]+=buf;
                        }
                      else
                       {
                        arr[line]=buf.toString();
                        }
                   }
                 else
                   {
                         // On '*' the collected word goes to the next line. A '*' right after a
                         // space therefore finds an empty word, and it opens an empty line for the
                         // text that follows.
                         offsetLen=font.stringWidth(buf.toString());
                            if(arr[++line]!=null&&buf!=null)
                        {
                        arr[line]+=buf.toString();
                        }
                      else
                      {
                        arr[line]=buf.toString();
                     }
                 }
                 buf.delete(0, buf.length());
           }
       }
       return arr;
}
        /**
         * Opens or creates the store. A new store gets records 1 to 3 as Player:0 and record 4 as
         * 1#0*0, the level#lives*score save format with level 1 meaning no save. RecordStore ids
         * start at 1, so these are ids 1 to 4. Each call opens the store again and needs its own
         * close.
         */
        public boolean openHighScoreStore()
    {
         boolean flag=false;
         int orderNo=0;
        String defaultName="Player";
        int defaultScore=0;
        String defaultRecord=defaultName+":"+defaultScore;
         try{
            recordStore=RecordStore.openRecordStore("treasure",true);
          //Add three default score records and the saved-game record to an empty store
            if(recordStore.getNumRecords()==0)
                {
                for(int i=1;i<=3;i++)
                    {
                 byte []byteRecord=defaultRecord.getBytes();
                 recordStore.addRecord(byteRecord,0,defaultRecord.length());
                }
                    String snapshotString="1#0*0";
                    byte []byteRecord2=snapshotString.getBytes();
                 recordStore.addRecord(byteRecord2,0,snapshotString.length());
           }
           flag=true;
        }catch(Exception e)
         {
            showError("Exception   in openHS"+e.toString(),false);
            flag=false;
         }
      return flag;
    }
    /**
     * Overwrites record 4 with level#lives*score and closes the store. The caller passes the next
     * level, so loading resumes at its start with the lives and score held at completion.
     */
    public boolean saveGame(final int currentmap,int slives,int sscore)
    {
        boolean flag=false;
        openHighScoreStore();
        String record=currentmap+"#"+slives+"*"+sscore;
        byte[] storeByte=new byte[20];
        byte []byteRecord=record.getBytes();
      try{
                recordStore.setRecord(4,byteRecord,0,byteRecord.length);
            recordStore.closeRecordStore();
           flag= true;
        }
         catch (Exception ex)
         {
               showError("Exception   AppScreen.saveGame()",false );
          }
        return flag;
    }
   /**
    * Overwrites records 1 to 3 with "Player:0" and leaves record 4, so a saved game survives a
    * reset. Needs the store that the high score screen opened; Back on that screen closes it.
    */
   public boolean resetHighScores()
    {
         boolean flag=false;
         int orderNo=0;
        String defaultName="Player";
        int defaultScore=0;
         String defaultRecord=defaultName+":"+defaultScore;
      try{
          for(int i=1;i<=3;i++)
           {
                     byte []byteRecord=defaultRecord.getBytes();
                     recordStore.setRecord(i,byteRecord,0,defaultRecord.length());
          }
          flag=true;
        }catch (Exception ex)
               {
                    flag=false;
                showError("Exception   in ResetHS"+ex.toString(),false);
                 }
        return flag;
   }
   /**
    * True when score beats any of the three stored scores, each read after its last ':' so a name
    * containing ':' still parses. With 5000, 3000 and 0 stored, a score of 1000 qualifies. The
    * store must already be open, and any read or parse error gives false.
    */
   public boolean isHighScore() {
      boolean flag = false;
      int hscore = 0;
      try {
             for(int i=1;i<=3;i++)
                       {
                               String record=getHighScoreRecord(i);
                               int index= record.lastIndexOf(':');
                               hscore=Integer.parseInt(record.substring(index+1));
                               if(score>hscore)
                                {
                                       flag=true;
                               }
                        }
                   }catch (Exception ex)
                        {
                            flag = false;
                            showError("Exception   in checkHighScore"+ex.toString(),false);
                         }
                return flag;
    }
/**
 * Merges the new name:score with the three stored entries, sorts the four by score, highest first,
 * and writes the top three back to records 1 to 3, dropping the lowest. With 5000, 3000 and 0
 * stored and a new 1000, the records become 5000, 3000 and 1000. It then closes the store that was
 * opened before the name prompt.
 */
public boolean addHighScore(String name)
    {
        boolean flag=false;
        byte[] storeByte=new byte[20];
        int[] scoreArray=new int[10];
        String strArray[]=new String[10];
        // A blank name is stored as Player.
        if(name.trim().length()==0)
        {
        name="Player";
        }
        String record=name+":"+score;
        byte []byteRecord=record.getBytes();
        int i=0;
        try
        {
             for(int j1=0;j1<3;j1++)
                {
                    String strRecord=getHighScoreRecord(j1+1);
                    int index= strRecord.lastIndexOf(':');
                    int oldhscore=Integer.parseInt(strRecord.substring(index+1));
                    scoreArray[i]=oldhscore;
                    strArray[i]=strRecord;
                    i++;
                }
                strArray[i]=record;
                scoreArray[i]=score;
                for(int j1=0;j1<=3;j1++)
               {
                     for(int k1=j1+1;k1<=3;k1++)
                      {
                        if(scoreArray[j1]<=scoreArray[k1])
                            {
                                   int temp=scoreArray[j1];
                                  scoreArray[j1]=scoreArray[k1];
                                 scoreArray[k1]=temp;
                                 String temp1=strArray[j1];
                                strArray[j1]=strArray[k1];
                                strArray[k1]=temp1;
                             }
                  }
               }
          int k1=0;
         for(int j1 = 0; j1<3; j1++)
           {
             byte []recordBytes=strArray[k1++].getBytes();
              recordStore.setRecord(j1+1,recordBytes,0,recordBytes.length);
            }           
          recordStore.closeRecordStore();
          flag=true;
        }
         catch (Exception ex)
          {
                    showError("Exception in Adding The record"+ex.toString(),false );
          }
        return flag;
    }
 /**
  * Replaces the canvas with a 6-character name box preset to Player. Its Back command, of type OK,
  * is the only way out and is handled in commandAction.
  */
 public boolean promptPlayerName() {
        boolean flag = false;
        try {            
            backCommand = new Command("Back", Command.OK, 1);
            nameTextBox = new TextBox("Enter Name", "Player",6, TextField.ANY);
            nameTextBox.addCommand(backCommand);
             nameTextBox.setCommandListener(this);
            midlet.display.setCurrent(nameTextBox);
            flag = true;
        } catch (Exception ex) {
             showError("Err in getPlayerName "+ex,false);
        }
        return flag;
    }
     /**
      * Back from the name box stores the score, reopens the store for the high score screen and
      * returns the display to this canvas. If storing fails, the name box stays up.
      */
     public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            if (d == nameTextBox) {
                boolean added= addHighScore(nameTextBox.getString());
                if (added) {
                    menuFromPause = false;
                    openHighScoreStore();
                    gameState = STATE_HIGHSCORE;
                    menuSelection = 1;
                    midlet.display.setCurrent(this);
                    repaint();
                }
            }
        }

    }

/**
 * Reads records 1 to 3 from the open store on every frame and splits each at its last ':'. Record
 * 1 is the top score, and its value decides whether the RESET label is drawn after this returns.
 */
public boolean drawHighScores(Graphics graphics) {
        int i=0;
     int y = 110;
     int  x = screenWidth/7+20;
     boolean flag=drawCenteredSmallText("HIGH SCORE".toCharArray(),90,graphics);
    graphics.setColor(255,255,0);
    drawFontText(graphics,"Name".toCharArray(),x,y+10);
    drawFontText(graphics,"Score".toCharArray(),x+110,y+10);
    int hscore=0;
    byte []byteArray=new byte[30];
    int recordid =1;
     try {
            // Rows step 25 px from y 160, with names at x and scores 110 px to the right.
            while (recordid <= 3)
            {
                try
                {
                     byteArray = recordStore.getRecord(recordid);
                }
                catch (Exception ex)
                {
                    showError("Exception   AppScreen.showHighScore()-recordStore.getRecord(startIndex)"+ex.toString(),false );
                }
                // Each record splits at its last ':' into the name and the score text.
                String aString = new String(byteArray);
                int index = aString.lastIndexOf(':');
                String playerName =aString.substring(0,index);
                scoreText = aString.substring(index + 1);
                if(recordid==1)
                {
                highScoreValue=Integer.parseInt(scoreText);
                }
                graphics.setColor(0,255,255);
                drawFontText(graphics,playerName.toCharArray(),x,y+50);
                drawFontText(graphics,(""+scoreText).toCharArray(),x+110,y+50);
                recordid++;y+=25;
             }
            flag=true;
        }
        catch (Exception e){
             showError("Exception   AppScreen.showHighScore()"+e.toString(),false );
       }
      return  flag;
}
    /**
     * Returns record recordId of the open store as text. On a read error only a log line is
     * written, and the text comes from an unfilled 20-byte array with no ':' or digits, so the
     * callers' parsing fails into their own catch blocks.
     */
    public static String getHighScoreRecord(int recordId)
    {
        byte []byteArray=new byte[20];
        try
        {
             byteArray = recordStore.getRecord(recordId);
        }
        catch (Exception ex)
          {
                   System.out.println("Err in getHSRecord : "+ex.toString());
            }
        String aString=new String(byteArray);
        byteArray = null;
        return aString;
    }
}
