package pattern;

/**
 * Unit of the values in a pattern: carrier cycles, or intervals in microseconds.
 */
public enum PatternType {

	Cycles,
	/**
	 * n microseconds at f Hz are n * f / 1000000 cycles.
	 */
	Intervals
}
