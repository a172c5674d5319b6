package supply

import app.functions.Getter

/**
 * Data Supplier - Interface for supplying data
 * Extends Producer and Getter
 *
 * @param T The type of data this supplier provides
 */
interface Supplier<T> : Producer<T>, Getter<T> {

    /**
     * Get the current data value
     * @return The current data value
     */
    override fun get(): T
}
