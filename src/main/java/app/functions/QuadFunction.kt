/*
 * Declares a callable type taking four typed arguments and returning R.
 */
package app.functions

interface QuadFunction<T1, T2, T3, T4, R> : Function<R>
{
    operator fun invoke(p1: T1, p2: T2, p3: T3, p4: T4): R
}
