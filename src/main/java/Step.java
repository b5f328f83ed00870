/**
 * Data required for storing a single step for StepMover.
 */
final class Step {
	/**
	 * Target location for the step.
	 */
	int x, y;

	/**
	 * How many times to execute this step.
	 */
	int remaining;
}
