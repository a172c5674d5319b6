package app.ranges

/**
 * Both bounds are inclusive; a range with start above endInclusive, such as 1..0, contains
 * nothing.
 */
public interface ClosedRange<T: Comparable<T>> {
    /**
     * Gets the lower bound of this closed range.
     */
    public val start: T

    /**
     * Gets the upper bound of this closed range.
     */
    public val endInclusive: T

    /** Checks whether the specified [value] belongs to this range. */
    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /** Checks whether this range is empty. */
    public fun isEmpty(): Boolean = start > endInclusive
}
