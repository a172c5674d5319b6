package app.functions

/**
 * Gets a value of type [T].
 */
interface Getter<T> {
    fun get(): T
}
