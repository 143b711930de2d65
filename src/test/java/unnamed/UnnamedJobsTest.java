/*
 * Plays whole jobs of one shared GanjamanCanvas: a new game, moving and eating dots, walls and
 * shots, power tiles and power-ups, losing lives, saving and loading, high scores, the settings,
 * help and about screens, and pausing. Game states are compared as plain byte values: the menu is
 * 2, and each test waits for the values that its keys lead to. Every test begins from
 * backToMainMenu, most reach play through newGame, and whatever a check depends on is placed
 * through whilePaused. Records 1 to 3 of the store hold the high-score entries and record 4 the
 * saved game.
 */
package unnamed;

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

/**
 * The jobs of the MIDlet unnamed.ganjaman, played through the host: keys go into the running canvas and
 * the game state, the screen state and the record store "treasure" are read back. Set-ups that
 * chance would otherwise decide (where enemies and power-ups appear) are made while the game is
 * paused, so the game thread does not run between them.
 */
public class UnnamedJobsTest {
	/**
	 * Set once in startMidlet and shared by every test, so each test's static changes have to be
	 * undone by backToMainMenu.
	 */
	static GanjamanCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start("unnamed.ganjaman");
		waitUntil(() -> current() instanceof GanjamanCanvas, 5000);
		canvas = (GanjamanCanvas) current();
		// State 2 is the menu that backToMainMenu also restores; the longer wait covers the
		// screens shown before it.
		waitUntil(() -> GanjamanCanvas.gameState == (byte) 2, 9000);
	}

	@Before
	public void backToMainMenu() throws Exception {
		// Forcing state 2 and clearing pausedFlag undoes what the previous test left; menu entry 1
		// is the one on which newGame's FIRE starts a game.
		GanjamanCanvas.gameState = (byte) 2;
		GanjamanCanvas.pausedFlag = false;
		set(GanjamanCanvas.class, "menuSelection", (byte) 1);
		// A previous test may have left a TextBox or Form in front, so the canvas is made current
		// again before keys go in.
		display().setCurrent(canvas);
		waitUntil(() -> current() == canvas, 2000);
	}

	static int stat(String name) throws Exception {
		// Reads a static field of GanjamanCanvas by reflection and widens it to int, whether it is
		// held as a byte or an int.
		return ((Number) get(GanjamanCanvas.class, name)).intValue();
	}

	static void waitState(byte state) throws Exception {
		waitUntil(() -> GanjamanCanvas.gameState == state, 5000);
	}

	static void waitFrames(int frames) throws Exception {
		// Sleeps whole frame periods plus 100 ms; two frames sleep 2 * FRAME_MILLIS + 100 ms.
		Thread.sleep(frames * GanjamanCanvas.FRAME_MILLIS + 100);
	}

	static String record(int id) throws Exception {
		// create set to true makes a missing store instead of failing, though getRecord still
		// fails for an id never written; the finally block closes this handle on every path.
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
		waitState((byte) 10);
		press(RSK);
		waitState((byte) 15);
		press(LSK);
		// Play starts only once inMenu is false, which stays true until LSK dismisses the START
		// prompt.
		waitUntil(() -> !canvas.inMenu, 5000);
	}

	interface SetUp {
		/**
		 * run may throw checked exceptions, unlike Runnable, so set-ups can call set.
		 */
		void run() throws Exception;
	}

	/** Pauses play, runs the set-up, and returns to play with no enemy or power-up able to appear. */
	static void whilePaused(SetUp setUp) throws Exception {
		GanjamanCanvas.gameState = (byte) 8;
		// State 8 is set and two frames pass before fields change, so a frame already running
		// finishes before the set-up edits its state.
		waitFrames(2);
		set(GanjamanCanvas.class, "maxEnemies", (byte) 0);
		canvas.enemies.removeAllElements();
		// coinActive is set with coinX at -100, off the left edge, and powerUpSpawnTime taken from
		// now, so the hero cannot reach the coin.
		GanjamanCanvas.coinActive = true;
		set(canvas, "coinX", -100);
		set(canvas, "powerUpSpawnTime", System.currentTimeMillis());
		setUp.run();
		// State 4 resumes play only after the whole set-up is in place.
		GanjamanCanvas.gameState = (byte) 4;
	}

	/** Puts the hero on grid cell (column, row), standing. */
	static void heroAt(int column, int row) {
		// Cells are 14 pixels square and x is shifted by mazeOffsetX plus 2; cell (5, 12) gives x
		// = mazeOffsetX + 72, y = 168.
		canvas.hero.setPosition(GanjamanCanvas.mazeOffsetX + column * 14 + 2, row * 14);
		canvas.hero.setSpeed(0, 0);
		// Clearing heroDirection stops a move latched before the set-up from going on.
		canvas.heroDirection = 0;
	}

	static Enemy enemyAt(int x, int y) {
		Enemy enemy = new Enemy(x, y, 14, 14, 0, false, GanjamanCanvas.screenWidth - 8, GanjamanCanvas.screenHeight - 32, 8, 0, 0, 0, (byte) 1, (byte) 0, canvas);
		// Adding it to canvas.enemies lets the game loop check it against the hero and the
		// projectile.
		canvas.enemies.addElement(enemy);
		return enemy;
	}

	@Test
	public void newGameShowsTheIntroPagesAndStartsLevelOne() throws Exception {
		press(FIRE);
		waitState((byte) 10);
		press(DOWN, DOWN, DOWN);
		// Three DOWNs give introPage 3 and one UP steps back to 2.
		assertEquals((byte) 3, get(canvas, "introPage"));
		press(UP);
		assertEquals((byte) 2, get(canvas, "introPage"));
		press(RSK);
		waitState((byte) 15);
		// The new game starts at level 1 with 3 lives and a score of 0.
		assertEquals(1, stat("levelNumber"));
		assertEquals(3, stat("livesLeft"));
		assertEquals(0, stat("score"));
		int x = canvas.hero.x;
		press(RIGHT);
		waitFrames(3);
		assertEquals("the START prompt holds the hero", x, canvas.hero.x);
		press(LSK);
		waitUntil(() -> !canvas.inMenu, 5000);
	}

	@Test
	public void theHeroMovesLatchedAndEatsDotsUntilAWall() throws Exception {
		newGame();
		whilePaused(() -> heroAt(5, 12));
		int x = canvas.hero.x;
		press(RIGHT);
		// press returns about 60 ms after the key is handled, so at a fixed frame rate the hero
		// has moved fewer than three 14-pixel cells.
		assertTrue("play runs at a fixed frame rate", canvas.hero.x - x < 3 * 14);
		// The direction stays latched until the wall clears heroDirection to 0, with no further
		// key.
		waitUntil(() -> canvas.heroDirection == 0, 3000);
		// Row 12 of maze1 is open to the border wall at column 11: the hero stops at column 10.
		assertEquals(GanjamanCanvas.mazeOffsetX + 10 * 14 + 2, canvas.hero.x, 2);
		// Each cell walked over holds 4 afterwards; the five cells from column 6 to 10 give the
		// 500 roundScore checked below.
		for (int column = 6; column <= 10; column++) {
			assertEquals(4, canvas.maze[column][12]);
		}
		assertEquals(500, stat("roundScore"));
	}

	@Test
	public void wallsOfBothKindsStopTheHeroButShotsPassOnlyKindTwo() throws Exception {
		newGame();
		// maze1 row 4 holds 2 at columns 4 to 7; row 8 holds 1 at columns 3, 4, 7, 8.
		whilePaused(() -> heroAt(5, 6));
		press(UP);
		waitUntil(() -> canvas.heroDirection == 0, 3000);
		// Row 4 begins at y 56, so stopping below it leaves y at least 68.
		assertTrue("stopped below the row-4 wall", canvas.hero.y >= 5 * 14 - 2);
		whilePaused(() -> heroAt(4, 6));
		press(DOWN);
		waitUntil(() -> canvas.heroDirection == 0, 3000);
		// The row-8 wall begins at y 112, so y must stay at or below 100.
		assertTrue("stopped above the row-8 wall", canvas.hero.y <= 7 * 14 + 2);

		whilePaused(() -> {
			heroAt(5, 6);
			canvas.hero.facing = 3;
			// Facing 3 aims up at the row-4 wall; 3 rounds of weapon 0 give FIRE a shot.
			canvas.powerUpCounts[0][1] = 3;
		});
		press(FIRE);
		waitUntil(() -> canvas.projectile.animating || canvas.projectile.outOfBounds, 2000);
		// Burst or gone, the projectile must by then be above y 56, past the kind-2 wall.
		assertTrue("a shot flies through wall 2", canvas.projectile.y < 4 * 14);
		waitUntil(() -> canvas.projectile.outOfBounds, 2000);
		whilePaused(() -> {
			heroAt(4, 6);
			canvas.hero.facing = 2;
		});
		press(FIRE);
		waitUntil(() -> canvas.projectile.animating, 2000);
		int y = canvas.projectile.y;
		waitFrames(2);
		// A burst between y 84 and 112 lies in rows 6 and 7, short of the kind-1 wall in row 8.
		assertTrue("a shot bursts on wall 1", y > 6 * 14 && y < 8 * 14);
		assertEquals("the burst stays where the shot hit", y, canvas.projectile.y);
	}

	@Test
	public void aPowerTileScoresAndAPoweredHeroJailsEnemies() throws Exception {
		newGame();
		whilePaused(() -> {
			heroAt(2, 1);
			// The starting cell is set to 4, so only the step onto cell (1, 1) can score.
			canvas.maze[2][1] = 4;
		});
		press(LEFT);
		waitUntil(() -> canvas.hero.state == 9, 3000);
		assertEquals(4, canvas.maze[1][1]);
		assertEquals(500, stat("roundScore"));
		Enemy[] enemy = new Enemy[1];
		whilePaused(() -> enemy[0] = enemyAt(canvas.hero.x, canvas.hero.y));
		// An enemy placed on the hero after the tile reaches phase 13 or more, and all 3 lives
		// remain.
		waitUntil(() -> enemy[0].phase >= 13, 2000);
		assertEquals(3, stat("livesLeft"));
	}

	@Test
	public void touchingAnEnemyCostsALifeAndContinueReplaysTheLevel() throws Exception {
		newGame();
		whilePaused(() -> {
			set(GanjamanCanvas.class, "levelNumber", (byte) 4);
			canvas.resetLevel();
			set(GanjamanCanvas.class, "maxEnemies", (byte) 0);
			GanjamanCanvas.coinActive = true;
			heroAt(5, 11);
			enemyAt(canvas.hero.x, canvas.hero.y);
		});
		press(LSK);
		// State 14 follows the touch, with one life of three gone.
		waitState((byte) 14);
		assertEquals(2, stat("livesLeft"));
		waitFrames(2);
		Image screen = (Image) get(GanjamanCanvas.class, "backBuffer");
		int[] pixel = new int[1];
		// One pixel of backBuffer is read at x 5, 8 pixels above the bottom; the mask drops its
		// alpha byte.
		screen.getRGB(pixel, 0, 1, 5, GanjamanCanvas.screenHeight - 8, 1, 1);
		assertEquals("level 4 redraws the bottom strip from bg4", 0x282828, pixel[0] & 0xffffff);
		press(RSK);
		waitState((byte) 15);
		assertEquals(4, stat("levelNumber"));
		assertEquals(2, stat("livesLeft"));
		// Replaying level 4 rebuilds the maze, so the hero's old cell is 0 again and not 4.
		assertEquals(0, canvas.maze[5][11]);
	}

	@Test
	public void fireShootsTheHighestLoadedWeaponAndAKillScores() throws Exception {
		newGame();
		// Counting down loads weapons 0 to w only; with w = 1, weapons 0 and 1 get 2 rounds each,
		// so FIRE must shoot weapon 1 and leave it 1 round.
		for (int weapon = 4; weapon >= 0; weapon--) {
			final int w = weapon;
			whilePaused(() -> {
				// outOfBounds true means no projectile is in flight, so this FIRE may launch one.
				canvas.projectile.outOfBounds = true;
				heroAt(5, 12);
				canvas.hero.facing = 3;
				canvas.hero.state = 7;
				for (int i = 0; i < 5; i++) {
					canvas.powerUpCounts[i][0] = (byte) (i <= w ? 1 : 0);
					canvas.powerUpCounts[i][1] = (byte) (i <= w ? 2 : 0);
				}
			});
			press(FIRE);
			assertEquals(w, canvas.projectile.weaponType);
			assertEquals(1, canvas.powerUpCounts[w][1]);
		}
		Enemy[] enemy = new Enemy[1];
		whilePaused(() -> {
			canvas.projectile.outOfBounds = true;
			heroAt(5, 12);
			canvas.hero.facing = 3;
			// The enemy stands at y 126, three rows above the hero at y 168 and one pixel left, in
			// the path of an upward shot.
			enemy[0] = enemyAt(canvas.hero.x - 1, 9 * 14);
		});
		int before = stat("roundScore");
		press(FIRE);
		waitUntil(() -> enemy[0].phase >= 20, 3000);
		// A kill adds 500 to roundScore.
		assertEquals(before + 500, stat("roundScore"));
	}

	@Test
	public void emptyWeaponsFireNothing() throws Exception {
		newGame();
		whilePaused(() -> {
			canvas.projectile.outOfBounds = true;
			for (int i = 0; i < 5; i++) {
				canvas.powerUpCounts[i][1] = 0;
			}
		});
		press(FIRE);
		// With no rounds anywhere, FIRE launches nothing.
		assertTrue(canvas.projectile.outOfBounds);
		assertEquals(0, canvas.powerUpCounts[0][0]);
	}

	@Test
	public void aPickedUpPowerUpArmsItsWeaponAndTellsOnce() throws Exception {
		newGame();
		whilePaused(() -> {
			heroAt(5, 12);
			canvas.hero.facing = 0;
			// coinKind 4 arms weapon 2, whose counts and gunCollected are cleared so the pickup
			// and its one message can be seen.
			canvas.coinKind = 4;
			canvas.powerUpCounts[2][0] = 0;
			canvas.powerUpCounts[2][1] = 0;
			GanjamanCanvas.gunCollected = false;
		});
		// A second pause moves the still-active coin onto the hero, so the first frame after play
		// resumes picks it up.
		GanjamanCanvas.gameState = (byte) 8;
		waitFrames(2);
		set(canvas, "coinX", canvas.hero.x);
		set(canvas, "coinY", canvas.hero.y);
		GanjamanCanvas.gameState = (byte) 4;
		waitState((byte) 15);
		// Weapon 2 now holds 1 and 5 rounds, and the coin is gone.
		assertEquals(1, canvas.powerUpCounts[2][0]);
		assertEquals(5, canvas.powerUpCounts[2][1]);
		assertFalse(GanjamanCanvas.coinActive);
		press(LSK);
		waitState((byte) 4);
	}

	@Test
	public void aClearedLevelCanBeSavedLoadedAndLeftForTheNext() throws Exception {
		// Level 1 with 0 lives and score 0: loading it from menu entry 2 leads to state 3, from
		// which RSK returns to the menu.
		canvas.saveGame(1, 0, 0);
		press(DOWN, FIRE);
		waitState((byte) 3);
		press(RSK);
		waitState((byte) 2);

		set(GanjamanCanvas.class, "menuSelection", (byte) 1);
		newGame();
		whilePaused(() -> {
			heroAt(5, 12);
			// Every 0 cell becomes 4 except cell (6, 12), next to the hero, so one step right eats
			// the last dot and gives state 11.
			for (byte[] column : canvas.maze) {
				for (int row = 0; row < column.length; row++) {
					if (column[row] == 0) {
						column[row] = 4;
					}
				}
			}
			canvas.maze[6][12] = 0;
		});
		press(RIGHT);
		waitState((byte) 11);
		assertEquals(100, stat("score"));
		press(LSK);
		// LSK saves as level#lives*score: the next level 2, 3 lives, score 100.
		assertEquals("2#3*100", record(4));
		press(RSK);
		waitState((byte) 15);
		assertEquals(2, stat("levelNumber"));

		GanjamanCanvas.gameState = (byte) 2;
		set(GanjamanCanvas.class, "levelNumber", (byte) 7);
		set(GanjamanCanvas.class, "menuSelection", (byte) 2);
		press(FIRE);
		// Loading may stop in state 15 or go straight to 4, so either ends the wait.
		waitUntil(() -> GanjamanCanvas.gameState == (byte) 15 || GanjamanCanvas.gameState == (byte) 4, 3000);
		assertEquals(2, stat("levelNumber"));
		assertEquals(3, stat("livesLeft"));
		assertEquals(100, stat("score"));
	}

	@Test
	public void gameOverAsksForANameAndRanksTheHighScore() throws Exception {
		newGame();
		whilePaused(() -> {
			set(GanjamanCanvas.class, "livesLeft", (byte) 1);
			set(GanjamanCanvas.class, "score", 700);
			heroAt(5, 12);
			enemyAt(canvas.hero.x, canvas.hero.y);
		});
		waitState((byte) 12);
		press(RSK);
		waitUntil(() -> current() instanceof TextBox, 3000);
		TextBox name = (TextBox) current();
		assertEquals("Enter Name", name.getTitle());
		name.setString("Ann");
		// The name is confirmed by feeding the canvas's backCommand to the TextBox, as the host
		// would on a soft key; state 9 follows.
		display().commandAction((Command) get(canvas, "backCommand"), name);
		waitUntil(() -> current() == canvas, 3000);
		assertEquals((byte) 9, GanjamanCanvas.gameState);
		// Ann:700 must appear in one of records 1 to 3, whichever rank it takes.
		assertTrue(record(1) + record(2) + record(3), (record(1) + record(2) + record(3)).contains("Ann:700"));
	}

	@Test
	public void highScoresAreRankedAndResetKeepsTheSavedGame() throws Exception {
		canvas.openHighScoreStore();
		// After the reset every entry reads Player:0, as the checks at the end show.
		canvas.resetHighScores();
		set(GanjamanCanvas.class, "score", 300);
		canvas.addHighScore("Bo");
		canvas.openHighScoreStore();
		set(GanjamanCanvas.class, "score", 900);
		// A blank name is stored as Player, and 900 outranks 300, moving Bo down to record 2.
		canvas.addHighScore(" ");
		assertEquals("Player:900", record(1));
		assertEquals("Bo:300", record(2));
		canvas.openHighScoreStore();
		set(GanjamanCanvas.class, "score", 0);
		assertFalse("a tie with the lowest does not rank", canvas.isHighScore());
		set(GanjamanCanvas.class, "score", 1);
		assertTrue(canvas.isHighScore());
		// Saved first so the checks below show that resetting scores leaves record 4 alone.
		canvas.saveGame(5, 2, 40);

		set(GanjamanCanvas.class, "menuSelection", (byte) 3);
		press(FIRE);
		waitState((byte) 9);
		// In state 9, LSK resets the table.
		press(LSK);
		assertEquals("Player:0", record(1));
		assertEquals("Player:0", record(3));
		assertEquals("5#2*40", record(4));
		press(RSK);
		waitState((byte) 2);
	}

	@Test
	public void levelsCycleTheMazesAndTheWeaponTables() throws Exception {
		byte[][][] mazes = { LevelData.maze4, LevelData.maze1, LevelData.maze2, LevelData.maze3 };
		byte[][][] weapons = { LevelData.weaponSet1, LevelData.weaponSet2, LevelData.weaponSet3, LevelData.weaponSet4, LevelData.weaponSet5 };
		for (int level = 1; level <= 13; level++) {
			set(GanjamanCanvas.class, "levelNumber", (byte) level);
			canvas.resetLevel();
			// Mazes follow level % 4 and weapon tables (level - 1) % 5: level 4 takes maze4 at
			// index 0, level 5 maze1, level 6 weaponSet1.
			byte[][] maze = mazes[level % 4];
			assertEquals(maze[0].length, canvas.maze.length);
			for (int row = 0; row < maze.length; row++) {
				for (int column = 0; column < maze[0].length; column++) {
					// maze is indexed [column][row] and the data [row][column], hence the
					// transposed comparison.
					assertEquals(maze[row][column], canvas.maze[column][row]);
				}
			}
			byte[][] table = weapons[(level - 1) % 5];
			for (int weapon = 0; weapon < 5; weapon++) {
				// Only each weapon's first count is compared with its table.
				assertEquals(table[weapon][0], canvas.powerUpCounts[weapon][0]);
			}
		}
	}

	@Test
	public void soundHelpAndAboutScreensGoBackToTheMenu() throws Exception {
		set(GanjamanCanvas.class, "menuSelection", (byte) 4);
		press(FIRE);
		waitState((byte) 5);
		boolean sound = GanjamanCanvas.soundOn;
		// In state 5, UP flips soundOn and DOWN flips it back.
		press(UP);
		assertEquals(!sound, GanjamanCanvas.soundOn);
		press(DOWN);
		assertEquals(sound, GanjamanCanvas.soundOn);
		press(RSK);
		waitState((byte) 2);

		// The menu keeps its selection on entry 4, so one DOWN reaches help and after help one
		// more DOWN reaches about.
		press(DOWN, FIRE);
		waitState((byte) 6);
		press(DOWN);
		assertEquals(2, canvas.helpPage);
		press(RSK);
		waitState((byte) 2);

		press(DOWN, FIRE);
		waitState((byte) 7);
		press(RSK);
		waitState((byte) 2);
	}

	@Test
	public void playPausesOnTheRightSoftKeyAndWhenHidden() throws Exception {
		newGame();
		whilePaused(() -> {
		});
		press(RSK);
		waitState((byte) 8);
		// The pause menu opens on entry 0, and FIRE there resumes play.
		assertEquals(0, stat("menuSelection"));
		press(FIRE);
		waitState((byte) 4);

		// Another screen over the canvas pauses play without any key.
		display().setCurrent(new Form("elsewhere"));
		waitState((byte) 8);
		display().setCurrent(canvas);
		waitUntil(() -> current() == canvas, 2000);
		press(FIRE);
		waitState((byte) 4);
	}
}
