package pattern;

/**
 * An on/off pattern at a carrier frequency, in the unit its type names.
 */
public class PatternSeries {

	public final PatternType type;
	public final int frequency;
	public final int[] pattern;

	public PatternSeries(PatternType type, int frequency, int[] pattern) {
		this.type = type;
		this.frequency = frequency;
		this.pattern = pattern;
	}

	/**
	 * One cycle lasts 1000000 / frequency microseconds, so 342 cycles at 38028 Hz are 8993 µs.
	 */
	public PatternSeries convert(PatternType target) {
		// The same type returns this object, so the array is shared, not copied.
		if (target == type)
			return this;

		int[] converted = new int[pattern.length];
		for (int i = 0; i < pattern.length; i++) {
			// The double factor keeps large values from overflowing int. Each value is rounded, so
			// converting back may not give the original values.
			if (target == PatternType.Intervals)
				converted[i] = (int) Math.round(pattern[i] * 1000000.0 / frequency);
			else
				converted[i] = (int) Math.round(pattern[i] * (double) frequency / 1000000.0);
		}
		return new PatternSeries(target, frequency, converted);
	}
}
