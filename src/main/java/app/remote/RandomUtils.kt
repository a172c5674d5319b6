/*
 * Picks a uniformly random integer from an inclusive range.
 */
package app.remote

import java.util.Random

fun IntRange.randomInRange() =
    Random().nextInt(endInclusive + 1 - start).plus(
        start
    )
