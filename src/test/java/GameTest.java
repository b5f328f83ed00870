/*
 * Plays the game through MicroEmulator's headless launcher: startMIDlet starts AppBase once and
 * waits for its MainScreen, then the tests press keys or send commands straight to that screen and
 * read its fields. The helpers build on each other: press feeds keyPressed, goTo and letters walk
 * the cursor with press, and claim chooses and answers a cell. The @After method starts a fresh
 * easy round after every test. The last two tests paint a MarqueeLabel and a ScrollingTextView
 * into offscreen images and compare their pixels.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs, through AppBase started in MicroEmulator's headless launcher and the keys of its screen, and the
 * status line's and question box's paint, drawn with its fonts into its images.
 */
public class GameTest {
	static AppBase app;
	static MainScreen screen;

	@BeforeClass
	public static void startMIDlet() throws Exception {
		// screen is static, so a second start in the same JVM reuses the running MIDlet instead of
		// launching it again.
		if (screen == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "AppBase" });
			// Polls up to 100 times at 100 ms, about 10 s, for the MIDlet to show its screen; if
			// it never does, screen stays null and each test fails on its first use of it.
			for (int i = 0; i < 100 && screen == null; i++) {
				Thread.sleep(100);
				app = (AppBase) MIDletBridge.getCurrentMIDlet();
				screen = (MainScreen) Display.getDisplay(app).getCurrent();
			}
		}
	}

	@After
	public void newEasyRound() {
		// Leaves every test's successor an easy round with a new board, so hard mode or a won
		// round does not carry over.
		screen.commandAction(screen.easyCommand, screen);
	}

	static void press(int aAction) {
		// The key code is the screen's own for that action, so keyPressed maps it back through
		// getGameAction.
		screen.keyPressed(screen.getKeyCode(aAction));
	}

	/** Moves the cursor to a cell with RIGHT and DOWN only, wrapping at the edges. */
	static void goTo(int aCell) {
		// RIGHT until the column (cursor % 5) matches, then DOWN until the row does; e.g. 0 to 13
		// takes three RIGHTs to 3, then DOWNs to 8 and 13. At most 4 + 3 presses are needed,
		// within the bound of 8.
		for (int i = 0; i < 8 && screen.board.cursor != aCell; i++) {
			press(screen.board.cursor % 5 != aCell % 5 ? Canvas.RIGHT : Canvas.DOWN);
		}
		assertEquals(aCell, screen.board.cursor);
	}

	/** The letters of all 20 cells, read by walking the cursor over them from cell 0. */
	static String letters() {
		// Starting and ending at cell 0 leaves the cursor where later goTo calls and assertions
		// expect it.
		goTo(0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			goTo(i);
			s.append(screen.board.getCursorChar());
		}
		goTo(0);
		return s.toString();
	}

	@Test
	public void startShowsTwentyDistinctLettersAndTheCursorMovesAndWraps() {
		String s = letters();
		Set<Character> distinct = new HashSet<>();
		for (char c : s.toCharArray()) distinct.add(c);
		assertEquals(20, distinct.size());
		assertTrue(screen.board.focused);
		// From cell 0, LEFT wraps within the row to 4 and UP wraps from the top row to 19; DOWN
		// then takes 19 to 4 and RIGHT takes 4 to 0.
		press(Canvas.LEFT);
		assertEquals(4, screen.board.cursor);
		press(Canvas.UP);
		assertEquals(19, screen.board.cursor);
		press(Canvas.DOWN);
		press(Canvas.RIGHT);
		assertEquals(0, screen.board.cursor);
	}

	@Test
	public void pauseStopsTheFrameLoopAndMusicAndResumeGoesOnWithTheSameBoard() throws Exception {
		String before = letters();
		assertTrue(MidiPlayer.getInstance().isPlaying());
		app.pauseApp();
		assertFalse(MidiPlayer.getInstance().isPlaying());
		// Sampling after 200 ms lets a tick in progress finish; the next 300 ms, six 50 ms frames,
		// must add none.
		Thread.sleep(200);
		int ticks = screen.ticks;
		Thread.sleep(300);
		assertEquals(ticks, screen.ticks);
		app.startApp();
		assertTrue(MidiPlayer.getInstance().isPlaying());
		Thread.sleep(300);
		assertTrue(screen.ticks > ticks);
		// Equal letters show that resuming keeps the board instead of starting a round.
		assertEquals(before, letters());
	}

	@Test
	public void easyAndHardStartANewRoundInThatMode() {
		String before = letters();
		screen.commandAction(screen.hardCommand, screen);
		assertNotEquals(before, letters());
		// Cell 2 sits away from the left edge with no player cell beside it, so only easy mode
		// lets it be chosen.
		goTo(2);
		assertFalse(screen.board.isCursorChoosable());
		screen.commandAction(screen.easyCommand, screen);
		goTo(2);
		assertTrue(screen.board.isCursorChoosable());
	}

	/**
	 * Chooses a cell's letter with FIRE, checks that a number with no answer does nothing, and answers
	 * its question right or wrong with a number key.
	 */
	static void claim(int aCell, boolean aRight) {
		goTo(aCell);
		char letter = screen.board.getCursorChar();
		press(Canvas.FIRE);
		assertEquals(MainScreen.QUESTION, screen.mode);
		int right = screen.answers.firstIndex;
		assertEquals(letter, screen.answers.shuffledItems[right].charAt(0));
		// KEY_NUM9 is answer index 8, beyond the answers, so the key goes to the question view and
		// the question stays.
		screen.keyPressed(Canvas.KEY_NUM9);
		assertEquals(MainScreen.QUESTION, screen.mode);
		// The wrong pick is the next index round the answer count, which differs from the right
		// one when there are two or more answers.
		screen.keyPressed(Canvas.KEY_NUM1 + (aRight ? right : (right + 1) % screen.answerItems.length));
		assertEquals(aRight ? 0 : 1, screen.board.activeSide);
		assertFalse(screen.board.isCursorChoosable());
	}

	@Test
	public void aRoundIsPlayedToItsEndByKeysTheSpriteCrossesAndFireStartsTheNext() throws Exception {
		int won = screen.scores.values[0];
		String before = letters();
		// Cell 15 goes to the rival without giving it a route; the top row 0 to 4 then gives the
		// player a left-to-right route on its fifth claim.
		claim(15, false);
		for (int cell = 0; cell < 5; cell++) {
			assertEquals(MainScreen.BOARD, screen.mode);
			claim(cell, true);
		}
		assertEquals(MainScreen.WON, screen.mode);
		assertEquals(won + 1, screen.scores.values[0]);
		assertFalse(screen.board.focused);
		assertNotNull(screen.mover.steps);
		// Waits up to 5 s for the mover to finish its one 30-move step, which clears steps and
		// leaves x at the screen width.
		for (int i = 0; i < 100 && screen.mover.steps != null; i++) Thread.sleep(50);
		assertNull(screen.mover.steps);
		assertEquals(screen.getWidth(), screen.mover.x);
		press(Canvas.FIRE);
		assertEquals(MainScreen.BOARD, screen.mode);
		assertTrue(screen.board.focused);
		assertNotEquals(before, letters());
		assertTrue(screen.board.isCursorChoosable());
	}

	@Test
	public void hardModeRefusesACellAwayFromTheLeftEdgeAndAcceptsOneOnIt() {
		screen.commandAction(screen.hardCommand, screen);
		goTo(2);
		press(Canvas.FIRE);
		assertEquals(MainScreen.BOARD, screen.mode);
		claim(5, false);
	}

	/** Paints into a new 120 x 60 image and returns its pixels from column aX to the right edge. */
	static int[] paint(Consumer<Graphics> aView, int aX) {
		Image image = Image.createImage(120, 60);
		aView.accept(image.getGraphics());
		int[] rgb = new int[(120 - aX) * 60];
		// The scanline length equals the copied width, 120 - aX, so each row lands packed after
		// the previous one.
		image.getRGB(rgb, 0, 120 - aX, aX, 0, 120 - aX, 60);
		return rgb;
	}

	@Test
	public void aScrollingLabelLoopsTheSameAfterAFontChangeAndKeepsItsEllipsisAtTheEdge() {
		Font font = Font.getDefaultFont();
		MarqueeLabel once = new MarqueeLabel(0, 0, 40, 20);
		once.setFont(font);
		once.setText("You won the round!");
		MarqueeLabel twice = new MarqueeLabel(0, 0, 40, 20);
		twice.setText("You won the round!");
		// twice gets its text before its font and the font again after a refresh; after every
		// one-second update its pixels must match once's.
		twice.setFont(font);
		twice.refresh();
		twice.setFont(font);
		MarqueeLabel cut = new MarqueeLabel(0, 0, 80, 20);
		cut.setFont(font);
		cut.setText("You won the round! FIRE starts the next one.");
		cut.refresh();
		// cut's text is wider than its 80 px, so the strip of "..." width at the right edge must
		// look the same at every scroll step.
		cut.ellipsis = true;
		int edge = 80 - font.stringWidth("...");
		int[] ellipsis = paint(cut::paint, edge);
		for (int i = 0; i < 12; i++) {
			once.update(1000);
			twice.update(1000);
			cut.update(1000);
			assertArrayEquals(paint(once::paint, 0), paint(twice::paint, 0));
			assertArrayEquals(ellipsis, paint(cut::paint, edge));
		}
	}

	@Test
	public void aQuestionViewGivenALowerHeightPagesByThatHeight() {
		Font font = Font.getDefaultFont();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 30; i++) text.append("word").append(i).append(' ');
		ScrollingTextView lowered = new ScrollingTextView(0, 0, 120, font.getHeight() * 8, font, 0);
		// lowered is built eight lines tall and then cut to three; after one DOWN and 20 animation
		// steps it must paint like low, built three lines tall.
		lowered.setHeight(font.getHeight() * 3);
		lowered.setText(text.toString());
		ScrollingTextView low = new ScrollingTextView(0, 0, 120, font.getHeight() * 3, font, 0);
		low.setText(text.toString());
		assertTrue(low.lines.size() > 8);
		lowered.handleKey(Canvas.DOWN, MainScreen.KEY_PRESSED);
		low.handleKey(Canvas.DOWN, MainScreen.KEY_PRESSED);
		for (int i = 0; i < 20; i++) {
			lowered.animate(1);
			low.animate(1);
		}
		assertArrayEquals(paint(low::paint, 0), paint(lowered::paint, 0));
	}
}
