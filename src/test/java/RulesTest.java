/*
 * Checks Board, ShuffledStrings and StepMover directly, with no emulator; board fills the cells
 * with A to T in order so cell numbers stay fixed.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the board's routes, flash and choosable cells, and the shuffle.
 */
public class RulesTest {
	static Board board(boolean aHard) {
		Board b = new Board();
		b.reset("ABCDEFGHIJKLMNOPQRST".toCharArray(), aHard);
		return b;
	}

	@Test
	public void routesRunEdgeToEdgeAndTheFlashStartsOneCellAway() {
		Board b = board(false);
		// State 1 is side 0, as answer sets side + 1; the timer starts with four of row 5 to 9
		// taken, one cell short of a route.
		for (int cell = 5; cell < 8; cell++) b.setState(cell, (byte) 1);
		assertFalse(b.isTimerRunning());
		b.setState(8, (byte) 1);
		assertTrue(b.isTimerRunning());
		assertFalse(b.hasRoute(0));
		b.setState(9, (byte) 1);
		assertTrue(b.hasRoute(0));
		// Column 2, 7, 12, 17 runs top to bottom for side 1; taking 7 also breaks side 0's row.
		for (int cell : new int[] { 2, 12, 17 }) b.setState(cell, (byte) 2);
		assertFalse(b.hasRoute(1));
		b.setState(7, (byte) 2);
		assertTrue(b.hasRoute(1));
		assertFalse(b.hasRoute(0));
	}

	@Test
	public void aCellMayBeChosenWhenFreeAndInHardModeNextToThePlayerOrTheLeftEdge() {
		Board easy = board(false);
		easy.cursor = 2;
		assertTrue(easy.isCursorChoosable());
		easy.setState(2, (byte) 2);
		assertFalse(easy.isCursorChoosable());
		Board hard = board(true);
		// In hard mode cell 0 is on the left edge, 4 and 2 are not; 2 becomes choosable once 1 is
		// the player's, not the rival's.
		hard.cursor = 0;
		assertTrue(hard.isCursorChoosable());
		hard.cursor = 4;
		assertFalse(hard.isCursorChoosable());
		hard.cursor = 2;
		assertFalse(hard.isCursorChoosable());
		hard.setState(1, (byte) 1);
		assertTrue(hard.isCursorChoosable());
		hard.setState(1, (byte) 2);
		assertFalse(hard.isCursorChoosable());
	}

	@Test
	public void shuffledStringsKeepEveryItemAndFirstIndexNamesTheFirstOnesPlace() {
		String[] items = { "right", "b", "c", "d" };
		// The shuffle is random, so it is checked 20 times; sorting shows no item lost or doubled.
		for (int i = 0; i < 20; i++) {
			ShuffledStrings s = new ShuffledStrings("question", items, 'r');
			assertEquals("right", s.shuffledItems[s.firstIndex]);
			String[] sorted = s.shuffledItems.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new String[] { "b", "c", "d", "right" }, sorted);
		}
	}

	@Test
	public void stepMoverCoversItsShareOfWhatIsLeftEachMoveOnceItsTimeComes() {
		StepMover m = new StepMover() { };
		Step s = new Step();
		s.x = 10;
		s.remaining = 3;
		m.steps = new Vector<Step>(Arrays.asList(s));
		m.nextTime = 5;
		// Before nextTime nothing moves; from then on each move covers its share: 10 / 3 = 3, then
		// 7 / 2 = 3 to 6, then the last 4 to 10, which clears steps.
		assertFalse(m.advance(4));
		assertEquals(0, m.x);
		assertTrue(m.advance(5));
		assertEquals(3, m.x);
		m.advance(5);
		assertEquals(6, m.x);
		m.advance(5);
		assertEquals(10, m.x);
		assertNull(m.steps);
	}
}
