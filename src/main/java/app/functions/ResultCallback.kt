package app.functions

/**
 * A callback called with a result and an error, one of them null.
 */
typealias ResultCallback<A, B, R> = (A, B) -> R
