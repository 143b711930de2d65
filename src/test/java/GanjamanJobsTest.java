/*
 * Plays whole jobs of one shared GameCanvas: starting a game, moving and eating dots, walls and
 * shots, power tiles and power-ups, losing lives, saving and loading, high scores, the settings,
 * help and about screens, and pausing. Every test begins on the main menu that backToMainMenu
 * restores, and most reach play through newGame. Positions, enemies and ammunition that a check
 * depends on are placed through whilePaused. The waits in waitState, waitUntil and waitFrames give
 * the game thread time to act before anything is asserted. Records 1 to 3 of the store hold the
 * high-score entries and record 4 the saved game.
 */
import static host.MidletHost.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.LevelData;

/**
 * The jobs of the MIDlet ganjaman, played through the host: keys go into the running canvas and
 * the game state, the screen state and the record store "treasure" are read back. Set-ups that
 * chance would otherwise decide (where enemies and power-ups appear) are made while the game is
 * paused, so the game thread does not run between them.
 */
public class GanjamanJobsTest {
	/**
	 * Set once in startMidlet and shared by every test, so static game state left behind by one
	 * test has to be undone by backToMainMenu before the next.
	 */
	static GameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("ganjaman");
		canvas = (GameCanvas) current();
		// The splash and logo screens come before the menu, hence the longer wait.
		waitUntil(() -> GameCanvas.gameState == GameCanvas.STATE_MENU, 9000);
	}

	@Before
	public void backToMainMenu() throws Exception {
		// Forcing the menu state and clearing menuFromPause undoes whatever the previous test
		// left; menu entry 1 is the one on which newGame's FIRE starts a game.
		GameCanvas.gameState = GameCanvas.STATE_MENU;
		GameCanvas.menuFromPause = false;
		set(GameCanvas.class, "menuSelection", (byte) 1);
		// A previous test may have left the name TextBox or another Form in front, so the canvas
		// is made current again before any key goes in.
		display().setCurrent(canvas);
		waitUntil(() -> current() == canvas, 2000);
	}

	static int stat(String name) throws Exception {
		// Reads a static field of GameCanvas by reflection and widens it to int, whether it is
		// held as a byte or an int.
		return ((Number) get(GameCanvas.class, name)).intValue();
	}

	static void waitState(byte state) throws Exception {
		waitUntil(() -> GameCanvas.gameState == state, 5000);
	}

	static void waitFrames(int frames) throws Exception {
		// Sleeps the given number of frame periods plus 100 ms of slack beyond them.
		Thread.sleep(frames * GameCanvas.FRAME_MILLIS + 100);
	}

	static String record(int id) throws Exception {
		// Opening with create set to true makes a missing store rather than failing; getRecord
		// still fails for an id not yet written. The finally block closes this handle on every
		// path.
		RecordStore store = RecordStore.openRecordStore("treasure", true);
		try {
			return new String(store.getRecord(id));
		} finally {
			store.closeRecordStore();
		}
	}

	/** New game from the menu, through the intro pages and loading, to play with START dismissed. */
	static void newGame() throws Exception {
		press(FIRE);
		waitState(GameCanvas.STATE_LEVELSCREEN);
		press(RSK);
		waitState(GameCanvas.STATE_MESSAGE_BOX);
		press(LSK);
		// Play only starts once startScreenActive is false, which the START prompt holds until LSK
		// is pressed.
		waitUntil(() -> !canvas.startScreenActive, 5000);
	}

	interface SetUp {
		/**
		 * Unlike Runnable, run may throw checked exceptions, so set-ups can call set, which throws
		 * Exception.
		 */
		void run() throws Exception;
	}

	/** Pauses play, runs the set-up, and returns to play with no enemy or power-up able to appear. */
	static void whilePaused(SetUp setUp) throws Exception {
		GameCanvas.gameState = GameCanvas.STATE_GAMEPAUSE;
		// Two frames pass after the pause is set, so a frame already under way has finished before
		// the set-up edits fields it reads.
		waitFrames(2);
		set(GameCanvas.class, "maxEnemies", (byte) 0);
		canvas.enemies.removeAllElements();
		// The power-up is flagged active but placed at x -100, off the left edge, with its timer
		// started now, so the hero cannot reach it.
		GameCanvas.powerUpActive = true;
		set(canvas, "powerUpX", -100);
		set(canvas, "powerUpStartMillis", System.currentTimeMillis());
		setUp.run();
		// Play resumes only after the set-up has finished, so the game thread never sees a
		// half-made arrangement.
		GameCanvas.gameState = GameCanvas.STATE_GAME;
	}

	/** Puts the hero on grid cell (column, row), standing. */
	static void heroAt(int column, int row) {
		// Cells are 14 pixels square and x is shifted by gridOriginX plus 2; cell (5, 12) puts the
		// hero at x = gridOriginX + 72, y = 168.
		canvas.hero.setPosition(GameCanvas.gridOriginX + column * 14 + 2, row * 14);
		canvas.hero.setVelocity(0, 0);
		// Clearing the latched direction stops the hero from carrying on with a move begun before
		// the set-up.
		canvas.heroMoveDirection = 0;
	}

	static EnemySprite enemyAt(int x, int y) {
		// Adding it to canvas.enemies lets the game loop check it against the hero and the shots.
		EnemySprite enemy = new EnemySprite(x, y, 14, 14, 0, false, canvas.screenWidth - 32, canvas.screenHeight - 80, 8, 0, 0, 0, (byte) 1, (byte) 0, canvas);
		canvas.enemies.addElement(enemy);
		return enemy;
	}

	@Test
	public void newGameShowsTheIntroPagesAndStartsLevelOne() throws Exception {
		press(FIRE);
		waitState(GameCanvas.STATE_LEVELSCREEN);
		press(DOWN, DOWN, DOWN);
		// Three DOWNs give intro page 3 and one UP steps back to page 2.
		assertEquals((byte) 3, get(canvas, "helpLevelPage"));
		press(UP);
		assertEquals((byte) 2, get(canvas, "helpLevelPage"));
		press(RSK);
		waitState(GameCanvas.STATE_MESSAGE_BOX);
		// Loading ends in a fresh game: level 1, 3 lives and a score of 0.
		assertEquals(1, stat("level"));
		assertEquals(3, stat("lives"));
		assertEquals(0, stat("score"));
		int x = canvas.hero.x;
		press(RIGHT);
		waitFrames(3);
		assertEquals("the START prompt holds the hero", x, canvas.hero.x);
		press(LSK);
		waitUntil(() -> !canvas.startScreenActive, 5000);
	}

	@Test
	public void theHeroMovesLatchedAndEatsDotsUntilAWall() throws Exception {
		newGame();
		whilePaused(() -> heroAt(5, 12));
		int x = canvas.hero.x;
		press(RIGHT);
		// press returns about 60 ms after the host handles the key, so a hero moving at a fixed
		// frame rate has covered fewer than three 14-pixel cells by now.
		assertTrue("play runs at a fixed frame rate", canvas.hero.x - x < 3 * 14);
		// One press latches the direction: the hero moves on with no further keys until the wall
		// clears heroMoveDirection to 0.
		waitUntil(() -> canvas.heroMoveDirection == 0, 3000);
		// Row 12 of maze1 is open to the border wall at column 11: the hero stops at column 10.
		assertEquals(GameCanvas.gridOriginX + 10 * 14 + 2, canvas.hero.x, 2);
		// Each cell walked over holds 4 afterwards; the five cells from column 6 to 10 are where
		// the 500 pointsEarned checked below come from.
		for (int column = 6; column <= 10; column++) {
			assertEquals(4, canvas.levelGrid[column][12]);
		}
		assertEquals(500, stat("pointsEarned"));
	}

	@Test
	public void wallsOfBothKindsStopTheHeroButShotsPassOnlyKindTwo() throws Exception {
		newGame();
		// maze1 row 4 holds 2 at columns 4 to 7; row 8 holds 1 at columns 3, 4, 7, 8.
		whilePaused(() -> heroAt(5, 6));
		press(UP);
		waitUntil(() -> canvas.heroMoveDirection == 0, 3000);
		// Row 4 begins at y 56, so a stop below it leaves y at least 68, row 5 less 2 pixels of
		// slack.
		assertTrue("stopped below the row-4 wall", canvas.hero.y >= 5 * 14 - 2);
		whilePaused(() -> heroAt(4, 6));
		press(DOWN);
		waitUntil(() -> canvas.heroMoveDirection == 0, 3000);
		// The row-8 wall begins at y 112, so the hero must stay at or above y 100, row 7 plus 2
		// pixels.
		assertTrue("stopped above the row-8 wall", canvas.hero.y <= 7 * 14 + 2);

		whilePaused(() -> {
			heroAt(5, 6);
			canvas.hero.facing = 3;
			// Facing 3 aims the shot up at the row-4 wall, and 3 rounds of weapon 0 make sure FIRE
			// has something to shoot.
			canvas.bonusCounts[0][1] = 3;
		});
		press(FIRE);
		// Whether the shot has burst or left the screen, by then it must be above y 56, having
		// crossed the kind-2 wall.
		waitUntil(() -> canvas.bullet.animating || canvas.bullet.outOfBounds, 2000);
		assertTrue("a shot flies through wall 2", canvas.bullet.y < 4 * 14);
		// The next shot is only tried once this one is out of bounds.
		waitUntil(() -> canvas.bullet.outOfBounds, 2000);
		whilePaused(() -> {
			heroAt(4, 6);
			canvas.hero.facing = 2;
		});
		press(FIRE);
		waitUntil(() -> canvas.bullet.animating, 2000);
		int y = canvas.bullet.y;
		waitFrames(2);
		// A burst between y 84 and 112 lies in rows 6 and 7, short of the kind-1 wall in row 8.
		assertTrue("a shot bursts on wall 1", y > 6 * 14 && y < 8 * 14);
		assertEquals("the burst stays where the shot hit", y, canvas.bullet.y);
	}

	@Test
	public void aPowerTileScoresAndAPoweredHeroJailsEnemies() throws Exception {
		newGame();
		whilePaused(() -> {
			heroAt(2, 1);
			// The starting cell is set to 4 so that only the step left onto cell (1, 1) can score.
			canvas.levelGrid[2][1] = 4;
		});
		press(LEFT);
		// Waits for hero phase 9, which follows the tile being taken.
		waitUntil(() -> canvas.hero.phase == 9, 3000);
		assertEquals(4, canvas.levelGrid[1][1]);
		assertEquals(500, stat("pointsEarned"));
		EnemySprite[] enemy = new EnemySprite[1];
		whilePaused(() -> enemy[0] = enemyAt(canvas.hero.x, canvas.hero.y));
		// An enemy placed on the hero after the tile reaches action 13 or more, and the hero keeps
		// all 3 lives.
		waitUntil(() -> enemy[0].action >= 13, 2000);
		assertEquals(3, stat("lives"));
	}

	@Test
	public void touchingAnEnemyCostsALifeAndContinueReplaysTheLevel() throws Exception {
		newGame();
		whilePaused(() -> {
			set(GameCanvas.class, "level", (byte) 4);
			canvas.resetLevel();
			set(GameCanvas.class, "maxEnemies", (byte) 0);
			GameCanvas.powerUpActive = true;
			heroAt(5, 11);
			enemyAt(canvas.hero.x, canvas.hero.y);
		});
		press(LSK);
		waitState(GameCanvas.STATE_DEAD);
		// The enemy placed on the hero has cost one of the three lives.
		assertEquals(2, stat("lives"));
		waitFrames(2);
		Image screen = (Image) get(GameCanvas.class, "offscreenImage");
		int[] pixel = new int[1];
		// One pixel is read at x 5, 8 pixels above the bottom of the off-screen image; the mask
		// below drops its alpha byte before the colour is compared.
		screen.getRGB(pixel, 0, 1, 5, GameCanvas.screenHeight - 8, 1, 1);
		assertEquals("level 4 redraws the bottom strip from bg4", 0x282828, pixel[0] & 0xffffff);
		press(RSK);
		waitState(GameCanvas.STATE_MESSAGE_BOX);
		// Continue replays level 4 with the lives that are left.
		assertEquals(4, stat("level"));
		assertEquals(2, stat("lives"));
		// The cell the hero stood on is back to 0, not 4, so the grid was rebuilt for the replay.
		assertEquals(0, canvas.levelGrid[5][11]);
	}

	@Test
	public void fireShootsTheHighestLoadedWeaponAndAKillScores() throws Exception {
		newGame();
		// Counting down loads weapons 0 to w only; with w = 2, weapons 0, 1 and 2 get 2 rounds
		// each, FIRE must shoot weapon 2 and leave it 1 round.
		for (int weapon = 4; weapon >= 0; weapon--) {
			final int w = weapon;
			whilePaused(() -> {
				// Out of bounds means no shot is in flight, so this FIRE is free to launch a new
				// one.
				canvas.bullet.outOfBounds = true;
				heroAt(5, 12);
				canvas.hero.facing = 3;
				canvas.hero.phase = 7;
				for (int i = 0; i < 5; i++) {
					canvas.bonusCounts[i][0] = (byte) (i <= w ? 1 : 0);
					canvas.bonusCounts[i][1] = (byte) (i <= w ? 2 : 0);
				}
			});
			press(FIRE);
			assertEquals(w, canvas.bullet.weaponType);
			assertEquals(1, canvas.bonusCounts[w][1]);
		}
		EnemySprite[] enemy = new EnemySprite[1];
		whilePaused(() -> {
			canvas.bullet.outOfBounds = true;
			heroAt(5, 12);
			canvas.hero.facing = 3;
			// The enemy stands at y 126, row 9, three rows above the hero at y 168 and one pixel
			// to its left, in the path of an upward shot.
			enemy[0] = enemyAt(canvas.hero.x - 1, 9 * 14);
		});
		int before = stat("pointsEarned");
		press(FIRE);
		waitUntil(() -> enemy[0].action >= 20, 3000);
		// A kill adds 500 points to what was earned before the shot.
		assertEquals(before + 500, stat("pointsEarned"));
	}

	@Test
	public void emptyWeaponsFireNothing() throws Exception {
		newGame();
		whilePaused(() -> {
			canvas.bullet.outOfBounds = true;
			for (int i = 0; i < 5; i++) {
				canvas.bonusCounts[i][1] = 0;
			}
		});
		press(FIRE);
		// With every weapon at 0 rounds, FIRE launches nothing and the bullet stays out of bounds.
		assertTrue(canvas.bullet.outOfBounds);
		assertEquals(0, canvas.bonusCounts[0][0]);
	}

	@Test
	public void aPickedUpPowerUpArmsItsWeaponAndTellsOnce() throws Exception {
		newGame();
		whilePaused(() -> {
			heroAt(5, 12);
			canvas.hero.facing = 0;
			// Power-up type 4 arms weapon 2, so weapon 2's counts and gunCollected are cleared
			// first to show the pickup's effect and its single message.
			canvas.powerUpType = 4;
			canvas.bonusCounts[2][0] = 0;
			canvas.bonusCounts[2][1] = 0;
			GameCanvas.gunCollected = false;
		});
		// A second pause moves the still-active power-up onto the hero, so the first frame after
		// play resumes picks it up.
		GameCanvas.gameState = GameCanvas.STATE_GAMEPAUSE;
		waitFrames(2);
		set(canvas, "powerUpX", canvas.hero.x);
		set(canvas, "powerUpY", canvas.hero.y);
		GameCanvas.gameState = GameCanvas.STATE_GAME;
		waitState(GameCanvas.STATE_MESSAGE_BOX);
		// After the pickup, weapon 2 holds 1 and 5 rounds, and the power-up is no longer active.
		assertEquals(1, canvas.bonusCounts[2][0]);
		assertEquals(5, canvas.bonusCounts[2][1]);
		assertFalse(GameCanvas.powerUpActive);
		press(LSK);
		waitState(GameCanvas.STATE_GAME);
	}

	@Test
	public void aClearedLevelCanBeSavedLoadedAndLeftForTheNext() throws Exception {
		// A saved game of level 1 with 0 lives and score 0; loading it from menu entry 2, one DOWN
		// from entry 1, leads to STATE_NO_RECORD and not to play.
		canvas.saveGame(1, 0, 0);
		press(DOWN, FIRE);
		waitState(GameCanvas.STATE_NO_RECORD);
		press(RSK);
		waitState(GameCanvas.STATE_MENU);

		set(GameCanvas.class, "menuSelection", (byte) 1);
		newGame();
		whilePaused(() -> {
			heroAt(5, 12);
			// Every 0 cell becomes 4 except cell (6, 12), next to the hero, so a single step right
			// eats the last dot and clears the level.
			for (byte[] column : canvas.levelGrid) {
				for (int row = 0; row < column.length; row++) {
					if (column[row] == 0) {
						column[row] = 4;
					}
				}
			}
			canvas.levelGrid[6][12] = 0;
		});
		press(RIGHT);
		waitState(GameCanvas.STATE_LEVELCOMPLETE);
		assertEquals(100, stat("score"));
		press(LSK);
		// LSK saves the game as level#lives*score: the next level 2, 3 lives and a score of 100.
		assertEquals("2#3*100", record(4));
		press(RSK);
		waitState(GameCanvas.STATE_MESSAGE_BOX);
		assertEquals(2, stat("level"));

		GameCanvas.gameState = GameCanvas.STATE_MENU;
		set(GameCanvas.class, "level", (byte) 7);
		set(GameCanvas.class, "menuSelection", (byte) 2);
		press(FIRE);
		// Loading may stop on the message box or go straight into play, so either state ends the
		// wait.
		waitUntil(() -> GameCanvas.gameState == GameCanvas.STATE_MESSAGE_BOX || GameCanvas.gameState == GameCanvas.STATE_GAME, 3000);
		assertEquals(2, stat("level"));
		assertEquals(3, stat("lives"));
		assertEquals(100, stat("score"));
	}

	@Test
	public void gameOverAsksForANameAndRanksTheHighScore() throws Exception {
		newGame();
		whilePaused(() -> {
			set(GameCanvas.class, "lives", (byte) 1);
			set(GameCanvas.class, "score", 700);
			heroAt(5, 12);
			enemyAt(canvas.hero.x, canvas.hero.y);
		});
		// With one life left, touching the enemy ends the game.
		waitState(GameCanvas.STATE_GAMEOVERSCREEN);
		press(RSK);
		waitUntil(() -> current() instanceof TextBox, 3000);
		TextBox name = (TextBox) current();
		assertEquals("Enter Name", name.getTitle());
		name.setString("Ann");
		// The name is confirmed by feeding the canvas's backCommand to the TextBox, as the host
		// would when the soft key is pressed.
		display().commandAction((Command) get(canvas, "backCommand"), name);
		waitUntil(() -> current() == canvas, 3000);
		assertEquals(GameCanvas.STATE_HIGHSCORE, GameCanvas.gameState);
		// The rank is not checked here: Ann:700 only has to appear in one of records 1 to 3, which
		// the message prints on failure.
		assertTrue(record(1) + record(2) + record(3), (record(1) + record(2) + record(3)).contains("Ann:700"));
	}

	@Test
	public void highScoresAreRankedAndResetKeepsTheSavedGame() throws Exception {
		canvas.openHighScoreStore();
		// After the reset every entry reads Player:0, as the checks at the end of this test show.
		canvas.resetHighScores();
		set(GameCanvas.class, "score", 300);
		canvas.addHighScore("Bo");
		canvas.openHighScoreStore();
		set(GameCanvas.class, "score", 900);
		// A blank name is stored as Player, and 900 outranks 300, so Bo moves down to record 2.
		canvas.addHighScore(" ");
		assertEquals("Player:900", record(1));
		assertEquals("Bo:300", record(2));
		canvas.openHighScoreStore();
		set(GameCanvas.class, "score", 0);
		assertFalse("a tie with the lowest does not rank", canvas.isHighScore());
		set(GameCanvas.class, "score", 1);
		assertTrue(canvas.isHighScore());
		// A saved game is written first, so the checks below can show that resetting the scores
		// leaves record 4 alone.
		canvas.saveGame(5, 2, 40);

		set(GameCanvas.class, "menuSelection", (byte) 3);
		press(FIRE);
		waitState(GameCanvas.STATE_HIGHSCORE);
		// On the high-score screen LSK resets the table.
		press(LSK);
		assertEquals("Player:0", record(1));
		assertEquals("Player:0", record(3));
		assertEquals("5#2*40", record(4));
		press(RSK);
		waitState(GameCanvas.STATE_MENU);
	}

	@Test
	public void levelsCycleTheMazesAndTheWeaponTables() throws Exception {
		byte[][][] mazes = { LevelData.maze4, LevelData.maze1, LevelData.maze2, LevelData.maze3 };
		byte[][][] weapons = { LevelData.weaponSet1, LevelData.weaponSet2, LevelData.weaponSet3, LevelData.weaponSet4, LevelData.weaponSet5 };
		for (int level = 1; level <= 13; level++) {
			set(GameCanvas.class, "level", (byte) level);
			canvas.resetLevel();
			// Mazes follow level % 4 and weapon tables (level - 1) % 5: level 4 gets maze4 at
			// index 0, level 5 maze1 again, and level 6 weaponSet1 again.
			byte[][] maze = mazes[level % 4];
			assertEquals(maze[0].length, canvas.levelGrid.length);
			for (int row = 0; row < maze.length; row++) {
				for (int column = 0; column < maze[0].length; column++) {
					// The grid is indexed [column][row] and the maze data [row][column], so the
					// two are compared transposed.
					assertEquals(maze[row][column], canvas.levelGrid[column][row]);
				}
			}
			byte[][] table = weapons[(level - 1) % 5];
			for (int weapon = 0; weapon < 5; weapon++) {
				// Only the first count of each weapon is compared with its table.
				assertEquals(table[weapon][0], canvas.bonusCounts[weapon][0]);
			}
		}
	}

	@Test
	public void soundHelpAndAboutScreensGoBackToTheMenu() throws Exception {
		set(GameCanvas.class, "menuSelection", (byte) 4);
		press(FIRE);
		waitState(GameCanvas.STATE_SETTING);
		boolean sound = GameCanvas.soundOn;
		// On the settings screen UP flips soundOn and DOWN flips it back.
		press(UP);
		assertEquals(!sound, GameCanvas.soundOn);
		press(DOWN);
		assertEquals(sound, GameCanvas.soundOn);
		press(RSK);
		waitState(GameCanvas.STATE_MENU);

		// Back in the menu the selection is still on entry 4, so one DOWN reaches help and, after
		// help, one more DOWN reaches about.
		press(DOWN, FIRE);
		waitState(GameCanvas.STATE_HELP);
		press(DOWN);
		assertEquals(2, canvas.helpPage);
		press(RSK);
		waitState(GameCanvas.STATE_MENU);

		press(DOWN, FIRE);
		waitState(GameCanvas.STATE_ABOUT);
		press(RSK);
		waitState(GameCanvas.STATE_MENU);
	}

	@Test
	public void playPausesOnTheRightSoftKeyAndWhenHidden() throws Exception {
		newGame();
		// The empty set-up still clears enemies and parks the power-up, so nothing in play
		// disturbs the pause checks.
		whilePaused(() -> {
		});
		press(RSK);
		waitState(GameCanvas.STATE_GAMEPAUSE);
		// The pause menu opens on entry 0, and FIRE on it goes back to play.
		assertEquals(0, stat("menuSelection"));
		press(FIRE);
		waitState(GameCanvas.STATE_GAME);

		// Putting another screen over the canvas pauses play without any key.
		display().setCurrent(new Form("elsewhere"));
		waitState(GameCanvas.STATE_GAMEPAUSE);
		display().setCurrent(canvas);
		waitUntil(() -> current() == canvas, 2000);
		press(FIRE);
		waitState(GameCanvas.STATE_GAME);
	}
}
