package support.util

/**
 * Calculates the final element of a given progression.
 *
 * @param start first element of the progression
 * @param end ending bound for the progression
 * @param step step of the progression, should be non-zero
 * @return the final element of the progression
 */

fun progressionLast(start: Int, end: Int, step: Int): Int {
    // Example: start 1, end 10, step 4 gives 10 - 1 = 9 (elements 1, 5, 9). Start 10, end 1, step
    // -4 gives 1 + 1 = 2 (elements 10, 6, 2).
    val last = end
    if (step > 0) {
        if (start < end)
            return last - differenceModulo(end, start, step)
    } else if (step < 0) {
        if (start > end)
            return last + differenceModulo(start, end, -step);
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
    // An empty progression, such as start > end with a positive step, returns end unchanged.
    return last;
}

/** Difference of [a] and [b] taken modulo [c]. */
private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    // Each operand is reduced before subtracting, so end - start is never computed directly and
    // cannot overflow.
    return modulo(modulo(a, c) - modulo(b, c), c)
}

/** Calculates the non-negative remainder of dividing [a] by a positive [b]. */
private fun modulo(a: Int, b: Int): Int {
    val mod = a % b
    // Kotlin % keeps the dividend's sign, so for example -3 % 5 = -3 is shifted to 2.
    return if (mod >= 0) mod else mod + b
}
