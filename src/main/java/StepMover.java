import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The base for movers.
 */
abstract class StepMover {
	/**
	 * The steps to move.
	 */
	Vector steps;

	/**
	 * Current location.
	 */
	int x, y;
	
	/**
	 * Next time to update at.
	 */
	int nextTime;

	// ...................................................................................................

	/**
	 * Clear all steps so we stop moving.
	 */
	final void clear() {
		steps = null;
	}

	// ...................................................................................................

	/**
	 * Move onto the next step if appropriate.
	 * @param aTime the current time.
	 * @return true if it's time to step.
	 */
	final boolean advance( int aTime ) {
		// The result is true whenever the time is reached, even with no steps. nextTime is not
		// advanced here.
		if( aTime >= nextTime ) {
			if( steps != null ) {
				Step step = (Step)steps.firstElement();
				if( step.remaining <= 1 ) {
					//last jump.
					x = step.x;
					y = step.y;
					steps.removeElementAt( 0 );
					if( steps.size() == 0 ) {
						// An empty Vector becomes null, so firstElement() is never called on it.
						steps = null;
					}
				} else {
					int nDX = step.x - x;
					int nDY = step.y - y;
					
					if( nDX != 0 ) {
						// Each move covers 1/remaining of what is left: 10 px over 3 moves goes 3,
						// then 3, then snaps the last 4.
						x += nDX / step.remaining;
					}
					if( nDY != 0 ) {
						y += nDY / step.remaining;
					}
					step.remaining--;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	// ...................................................................................................

	/**
	 * Advance to the next step; the graphics are not used.
	 */
	final void tick( Graphics aGraphics, int aTime ) {
		advance( aTime );
	}
}
