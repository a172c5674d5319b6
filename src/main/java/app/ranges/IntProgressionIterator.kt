package app.ranges

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val end = last

    /**
     * Empty at once when the first value is already past last for this step's direction.
     */
    private var hasNextValue: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNextValue) first else end

    override fun hasNext(): Boolean = hasNextValue

    public override fun nextInt(): Int {
        val value = next
        // Stops by matching last exactly, so last must equal first plus a whole number of steps;
        // never adding past last also avoids overflow.
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        }
        else {
            next += step
        }
        return value
    }
}
