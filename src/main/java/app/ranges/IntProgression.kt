package app.ranges

import support.util.progressionLast

/**
 * A progression of values of type `Int`, from [first] to [last] by [step].
 */
open class IntProgression internal constructor(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    val last: Int = progressionLast(start, endInclusive, step)

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    companion object {
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression = IntProgression(rangeStart, rangeEnd, step)
    }
}
