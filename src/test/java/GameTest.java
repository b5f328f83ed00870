import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs, through AppBase started in MicroEmulator's headless launcher and the keys of its screen.
 */
public class GameTest {
	static AppBase app;
	static MainScreen screen;

	@BeforeClass
	public static void startMIDlet() throws Exception {
		if (screen == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "AppBase" });
			for (int i = 0; i < 100 && screen == null; i++) {
				Thread.sleep(100);
				app = (AppBase) MIDletBridge.getCurrentMIDlet();
				screen = (MainScreen) Display.getDisplay(app).getCurrent();
			}
		}
	}

	static void press(int aAction) {
		screen.keyPressed(screen.getKeyCode(aAction));
	}

	/** Moves the cursor to a cell with RIGHT and DOWN only, wrapping at the edges. */
	static void goTo(int aCell) {
		while (screen.board.cursor % 5 != aCell % 5) press(Canvas.RIGHT);
		while (screen.board.cursor / 5 != aCell / 5) press(Canvas.DOWN);
	}

	/** The letters of all 20 cells, read by walking the cursor over them from cell 0. */
	static String letters() {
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
		press(Canvas.LEFT);
		assertEquals(4, screen.board.cursor);
		press(Canvas.UP);
		assertEquals(19, screen.board.cursor);
		press(Canvas.DOWN);
		press(Canvas.RIGHT);
		assertEquals(0, screen.board.cursor);
	}

	@Test
	public void pauseStopsTheFrameLoopAndResumeGoesOnWithTheSameBoard() throws Exception {
		String before = letters();
		app.pauseApp();
		Thread.sleep(200);
		int ticks = screen.ticks;
		Thread.sleep(300);
		assertEquals(ticks, screen.ticks);
		app.startApp();
		Thread.sleep(300);
		assertTrue(screen.ticks > ticks);
		assertEquals(before, letters());
	}

	@Test
	public void easyAndHardStartANewRoundInThatMode() {
		String before = letters();
		screen.commandAction(screen.hardCommand, screen);
		assertNotEquals(before, letters());
		goTo(2);
		assertFalse(screen.board.isCursorBlocked());
		screen.commandAction(screen.easyCommand, screen);
		goTo(2);
		assertTrue(screen.board.isCursorBlocked());
	}
}
