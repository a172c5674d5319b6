@file:JvmName("RangeHelpers")

package app.ranges

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 * */
public infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so return an empty range instead.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    // End is exclusive: 3 until 7 gives 3..6, and 3 until 3 gives the empty 3..2.
    return IntRange(this, to - 1)
}

public fun Int.downTo(to: Int): IntProgression {
    // Step of -1, so 5.downTo(2) yields 5, 4, 3, 2; an empty progression when to is above this
    // value.
    return IntProgression.Companion.fromClosedRange(this, to, -1)
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Rejects inverted bounds instead of picking one of them.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    // For example, -3.coerceIn(0, 10) is 0 and 15.coerceIn(0, 10) is 10.
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}


public fun minOf(a: Long, b: Long): Long {
    return if (a < b) a else b
}

public fun minOf(a: Int, b: Int): Int {
    return if (a < b) a else b
}

public fun maxOf(a: Long, b: Long): Long {
    return if (a > b) a else b
}

public fun maxOf(a: Int, b: Int): Int {
    return if (a > b) a else b
}
