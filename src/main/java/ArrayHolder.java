/**
 *	Just stores two strings with paired values associated.
 */
final class ArrayHolder {
	/**
	 * The names.
	 */
	String[] names;

	/**
	 * The values.
	 */
	int[] values;

	/**
	 * Allocate new.
	 */
	ArrayHolder() {
		// There are always two entries, with names[i] paired with values[i].
		names = new String[2];
		values = new int[2];
	}
}
