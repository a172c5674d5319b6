package supply

/**
 * Produces a value of type [T] on request.
 */
interface Producer<T> {
    /**
     * Nothing here promises that two calls return the same value.
     */
    fun get(): T
}
