package app.ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last
    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * All empty ranges are equal, so 1..0 equals 5..2.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1 to agree with equals; 2..5 gives 31*2+5 = 67.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
