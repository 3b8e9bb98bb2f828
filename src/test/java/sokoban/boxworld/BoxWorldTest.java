/*
 * Drives the app under Robolectric through the touch events and dialog clicks a user would make,
 * then checks the results in BoxWorldScene's static state, in GamePrefs and in pixels of the last
 * frame posted to ShadowScreenSurface. Each test builds a fresh activity after resetting the
 * static in-level flag and level index, and tears it down afterwards. Helpers turn widgets and
 * board cells into screen points from their images or from columnX, rowY and tileSize. Play.swipe
 * returns only once the render thread has taken the release, so a following assertion sees its
 * effect.
 */
package sokoban.boxworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The jobs, played on the GameView and the dialogs as a user would. Level 1 is a 6 x 8 room: the
 * player at (1,1), boxes at (2,2) and (3,2), goals at (2,5) and (3,5).
 */
@RunWith(RobolectricTestRunner.class)
public class BoxWorldTest {
	/**
	 * The order must match BoxWorldScene's dRow and dCol, which swipe indexes with these values.
	 */
	static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
	/**
	 * Expected colours at sample points, compared through near with a tolerance of 4 per channel.
	 */
	static final int TILE = 0xFF9FD3F5, SOLVED_TILE = 0xFF7BD88F, DOT = 0xFF7F8FA6, CURRENT_DOT = 0xFFFFFFFF;
	static final int PAUSE = 0xFF6C5CE7, HINT = 0xFF00A8A8;
	static final int MENU = 0xFF1B2A49, WALL = 0xFF3D3D4D, FLOOR = 0xFFE8DCC0;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	BoxWorldScene scene;

	@Before
	public void start() {
		// Reset before each activity starts so that a level or in-level flag left by an earlier
		// test does not carry into this one.
		GameDisplay.inLevel = false;
		BoxWorldScene.levelIndex = 0;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		scene = activity.levelScene;
		// Gives the render thread time to post a first frame before any pixel is read.
		Play.waitFor(100);
	}

	@After
	public void stop() {
		controller.pause().destroy();
	}

	void tap(LabelWidget widget) {
		// The widget's centre always falls inside its contains() bounds, whatever the image size.
		Play.tap(activity, widget.x + widget.image.getWidth() / 2, widget.y + widget.image.getHeight() / 2);
	}

	void tapCell(int row, int col) {
		Play.tap(activity, BoxWorldScene.columnX[col] + BoxWorldScene.tileSize / 2,
				BoxWorldScene.rowY[row] + BoxWorldScene.tileSize / 2);
	}

	void swipe(int... directions) {
		for (int direction : directions) {
			// Each direction moves the finger 200 px from (360,640); if dCol is 1 and dRow is 0
			// for RIGHT, the finger ends at (560,640).
			Play.swipe(activity, 360, 640, 360 + 200 * BoxWorldScene.dCol[direction],
					640 + 200 * BoxWorldScene.dRow[direction]);
		}
	}

	void startLevel1() {
		tap(activity.levelSelect.widgets[0]);
	}

	int pixel(Overlay widget, int dx, int dy) {
		return ShadowScreenSurface.screen().getPixel(widget.x + dx, widget.y + dy);
	}

	/**
	 * Scaled images may be off by a shade in a channel.
	 */
	static boolean near(int colour, int pixel) {
		// Checks all four bytes, alpha included; e.g. 0x9F against 0x9C in one channel passes with
		// a difference of 3, while a difference of 5 fails.
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((colour >> shift & 0xFF) - (pixel >> shift & 0xFF)) > 4) {
				return false;
			}
		}
		return true;
	}

	void assertColour(int colour, Overlay widget, int dx, int dy) {
		// The message is the actual pixel in hex, so a failure shows what was drawn.
		assertTrue(Integer.toHexString(pixel(widget, dx, dy)), near(colour, pixel(widget, dx, dy)));
	}

	void assertCell(int colour, int row, int col) {
		// Waits so the frame reflects the last move before it is sampled.
		Play.waitFor(100);
		int pixel = ShadowScreenSurface.screen().getPixel(BoxWorldScene.columnX[col] + BoxWorldScene.tileSize / 2,
				BoxWorldScene.rowY[row] + BoxWorldScene.tileSize / 2);
		assertTrue(row + "," + col + ": " + Integer.toHexString(pixel), near(colour, pixel));
	}

	void assertPlayer(int row, int col) {
		// Compared as strings so that a failure names both coordinates at once.
		assertEquals(row + "," + col, BoxWorldScene.playerRow + "," + BoxWorldScene.playerCol);
	}

	boolean isBox(int row, int col) {
		// A cell counts as holding a box where boardBoxes holds 0.
		return BoxWorldScene.boardBoxes[row][col] == 0;
	}

	void assertCurrentDot(int page) {
		Play.waitFor(100);
		Bitmap screen = ShadowScreenSurface.screen();
		for (int i = 0; i < 4; i++) {
			// overlays[1] to overlays[4] are the page dots; only the one for the given page must
			// show CURRENT_DOT.
			Overlay dot = activity.levelSelect.overlays[i + 1];
			int centre = screen.getPixel(dot.x + dot.image.getWidth() / 2, dot.y + dot.image.getHeight() / 2);
			assertTrue("dot " + i, near(i == page ? CURRENT_DOT : DOT, centre));
		}
	}

	void waitUntil(java.util.function.BooleanSupplier done) {
		// At most 300 polls of 50 ms, about 15 seconds; the final assertion turns a timeout into a
		// failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Play.waitFor(50);
		}
		assertTrue(done.getAsBoolean());
	}

	String dialogText() {
		return ((TextView) Play.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void opensOnTheLevelSelect() {
		assertFalse(GameDisplay.inLevel);
		assertTrue(near(MENU, ShadowScreenSurface.screen().getPixel(5, 5)));
		LabelWidget first = activity.levelSelect.widgets[0];
		assertColour(TILE, first, 20, 10);
		assertColour(TILE, activity.levelSelect.widgets[24], 20, 10);
		// Counts pixels along the tile's middle row that differ from TILE; any such pixel shows
		// that digits were drawn over it.
		int digitPixels = 0;
		for (int x = 0; x < first.image.getWidth(); x++) {
			digitPixels += near(TILE, pixel(first, x, first.image.getHeight() / 2)) ? 0 : 1;
		}
		assertTrue(digitPixels > 0);
		assertCurrentDot(0);
		assertColour(0xFF3A7BD5, activity.levelSelect.widgets[25], 5, 5);
		assertColour(0xFF3A7BD5, activity.levelSelect.widgets[26], 5, 5);
		assertColour(0xFFF2C14E, activity.levelSelect.overlays[0], 30, 10);
	}

	@Test
	public void arrowsPageThroughTheLevels() {
		LevelSelector first = (LevelSelector) activity.levelSelect.widgets[0];
		// widgets[25] steps back and widgets[26] forward; going back from the first page leaves it
		// on page 0.
		tap(activity.levelSelect.widgets[25]);
		assertCurrentDot(0);
		tap(activity.levelSelect.widgets[26]);
		// Each page holds 25 tiles, so the first tile of page 1 has 0-based index 25 and that of
		// page 3 has 75.
		assertEquals(25, first.levelIndex);
		assertCurrentDot(1);
		tap(activity.levelSelect.widgets[26]);
		tap(activity.levelSelect.widgets[26]);
		tap(activity.levelSelect.widgets[26]);
		assertEquals(75, first.levelIndex);
		assertCurrentDot(3);
		tap(activity.levelSelect.widgets[25]);
		assertCurrentDot(2);
	}

	@Test
	public void aTileStartsTheLevelItShows() {
		tap(activity.levelSelect.widgets[26]);
		tap(activity.levelSelect.widgets[1]);
		Play.waitFor(100);
		assertTrue(GameDisplay.inLevel);
		// widgets[1] on page 1 holds 0-based index 26, which starts level 27.
		assertEquals(27, BoxWorldScene.levelIndex);
		assertEquals("27", BoxWorldScene.levelText);
		assertColour(PAUSE, scene.widgets[0], 5, 5);
		assertColour(HINT, scene.widgets[2], 5, 5);
	}

	@Test
	public void swipesStepAndPushWhileWallsAndBoxPairsBlock() {
		startLevel1();
		SoundManager.moveSoundId = SoundManager.soundPool.load("move", 1);
		// UP is blocked by the wall at (0,1); DOWN from (1,2) is blocked because the box at (2,2)
		// has a second box behind it.
		swipe(UP);
		assertPlayer(1, 1);
		assertCell(WALL, 0, 1);
		assertCell(FLOOR, 1, 3);
		swipe(RIGHT);
		assertPlayer(1, 2);
		swipe(DOWN);
		assertPlayer(1, 2);
		assertTrue(isBox(2, 2) && isBox(3, 2));
		// Plain steps leave moveCount at 0; only the push made by LEFT, DOWN, RIGHT raises it to
		// 1.
		assertEquals(0, BoxWorldScene.moveCount);
		swipe(LEFT, DOWN, RIGHT);
		assertPlayer(2, 2);
		assertTrue(isBox(2, 3));
		assertEquals(1, BoxWorldScene.moveCount);
		assertTrue(shadowOf(SoundManager.soundPool).wasPathPlayed("move"));
	}

	@Test
	public void aTapWalksToAReachableFloorCellOnly() {
		startLevel1();
		// (0,3) is not a floor cell the player can reach, so after 300 ms the player has not
		// moved.
		tapCell(0, 3);
		Play.waitFor(300);
		assertPlayer(1, 1);
		tapCell(4, 6);
		waitUntil(() -> BoxWorldScene.playerRow == 4 && BoxWorldScene.playerCol == 6);
		assertEquals(0, BoxWorldScene.moveCount);
	}

	@Test
	public void undoTakesBackThePushThenReturnsToTheStart() {
		startLevel1();
		// DOWN walks to (2,1), RIGHT pushes the box to (2,3), UP steps to (1,2); one undo takes
		// back the push and the step after it.
		swipe(DOWN, RIGHT, UP);
		assertTrue(isBox(2, 3));
		tap(scene.widgets[1]);
		assertPlayer(2, 1);
		assertTrue(isBox(2, 2));
		assertEquals(0, BoxWorldScene.moveCount);
		tap(scene.widgets[1]);
		assertPlayer(1, 1);
		assertTrue(isBox(2, 2) && isBox(3, 2));
	}

	@Test
	public void solvingSavesTheBestAndNextLoadsTheNextLevel() {
		GamePrefs.saveLevelScore(1, 10);
		startLevel1();
		// Traced: three RIGHT pushes take the box from (2,2) to the goal at (2,5), the walk goes
		// round to (3,1), and three more pushes take the other box from (3,2) to (3,5), six pushes
		// in all.
		swipe(DOWN, RIGHT, RIGHT, RIGHT, DOWN, DOWN, LEFT, LEFT, LEFT, UP, RIGHT, RIGHT, RIGHT);
		assertTrue(BoxWorldScene.isSolved());
		// The saved best of 10 is replaced by the lower count of 6.
		assertEquals(6, GamePrefs.getLevelScore(1));
		assertEquals("Level solved in 6 moves!", dialogText());
		Play.press("Next");
		assertEquals(2, BoxWorldScene.levelIndex);
		assertEquals(0, BoxWorldScene.moveCount);
		tap(scene.widgets[2]);
		tap(scene.widgets[5]);
		assertTrue(dialogText().endsWith("Unlocks left: 5"));
		Play.press("Cancel");
		// widgets[3] must bring the pause button back, because a disabled widget takes no touch.
		tap(scene.widgets[3]);
		tap(scene.widgets[0]);
		Play.press("Levels");
		Play.waitFor(100);
		assertColour(SOLVED_TILE, activity.levelSelect.widgets[0], 20, 10);
		assertColour(TILE, activity.levelSelect.widgets[1], 20, 10);
		tap(activity.levelSelect.widgets[0]);
		assertEquals("Best:6", BoxWorldScene.bestText);
	}

	@Test
	public void thePauseDialogContinuesRestartsMutesAndExits() {
		startLevel1();
		SoundManager.moveSoundId = SoundManager.soundPool.load("move", 1);
		swipe(DOWN, RIGHT);
		tap(scene.widgets[0]);
		Play.press("Continue");
		assertNull(Play.dialog());
		assertPlayer(2, 2);
		tap(scene.widgets[0]);
		Play.press("Restart");
		assertPlayer(1, 1);
		assertTrue(isBox(2, 2));
		assertEquals(0, BoxWorldScene.moveCount);
		tap(scene.widgets[0]);
		Play.press("Sound");
		Play.press("Continue");
		shadowOf(SoundManager.soundPool).clearPlayed();
		// From the start, DOWN then RIGHT is one push, yet with sound off no move sound plays.
		swipe(DOWN, RIGHT);
		assertEquals(1, BoxWorldScene.moveCount);
		assertFalse(shadowOf(SoundManager.soundPool).wasPathPlayed("move"));
		tap(scene.widgets[0]);
		Play.press("Sound");
		assertTrue(BoxWorldScene.soundEnabled);
		Play.press("Exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theHintReplaysTheSolutionForOneUnlock() {
		startLevel1();
		swipe(RIGHT);
		tap(scene.widgets[2]);
		assertTrue(scene.widgets[0].disabled && scene.widgets[2].disabled);
		assertFalse(scene.widgets[3].disabled || scene.widgets[5].disabled);
		tap(scene.widgets[6]);
		tap(scene.widgets[6]);
		tap(scene.widgets[5]);
		assertTrue(dialogText().endsWith("Unlocks left: 5"));
		Play.press("Use one");
		// Pausing stops the render thread, so only the test thread runs playReplayStep until the
		// first repeated step or the end.
		controller.pause();
		while (BoxWorldScene.solutionRepeat == 0 && !BoxWorldScene.replayDone) {
			scene.playReplayStep();
		}
		// Code 3 ends the hint: the player is back at (1,2), where it stood before the hint.
		scene.onUpdate(3);
		controller.resume();
		assertPlayer(1, 2);
		assertFalse(scene.widgets[0].disabled);
		tap(scene.widgets[2]);
		tap(scene.widgets[5]);
		// The unlock is already spent on this level, so the second hint replays without asking,
		// and the count drops only once, from 5 to 4.
		assertNull(Play.dialog());
		waitUntil(() -> BoxWorldScene.replayDone);
		assertTrue(BoxWorldScene.isSolved());
		assertEquals(4, GamePrefs.getUnlockCount());
		tap(scene.widgets[8]);
		assertPlayer(1, 1);
		controller.pause();
		// The replay of the solution must solve every one of the 100 levels.
		for (int level = 1; level <= 100; level++) {
			scene.setLevel(level);
			scene.startReplay();
			while (!BoxWorldScene.replayDone) {
				scene.playReplayStep();
			}
			assertTrue("level " + level, BoxWorldScene.isSolved());
		}
		controller.resume();
	}

	@Test
	public void withNoUnlocksLeftTheHintSpendsNothing() {
		GamePrefs.saveUnlockCount(0);
		startLevel1();
		tap(scene.widgets[2]);
		tap(scene.widgets[5]);
		assertTrue(dialogText().startsWith("No unlocks left"));
		assertNull(Play.find(Play.dialog().getWindow().getDecorView(), "Use one"));
		Play.press("Cancel");
		assertFalse(BoxWorldScene.autoPlaying);
		// Cancelling with no unlocks left starts no replay and leaves the count at 0.
		assertEquals(0, GamePrefs.getUnlockCount());
	}
}
