/**
 * Converts times to the frame ticks that the main screen's loop counts.
 */
final class Timing {
	/**
	 * The length of one frame tick, in milliseconds.
	 */
	static final int FRAME_MILLIS = 50;

	/**
	 * The number of whole frame ticks in a time.
	 * @param aMillis the time in milliseconds.
	 */
	static int toTicks( long aMillis ) {
		return (int)( aMillis / FRAME_MILLIS );
	}
}
