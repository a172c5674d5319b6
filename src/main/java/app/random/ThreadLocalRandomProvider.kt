/*
 * Gives each thread its own java.util.Random, created on that thread's first access, so threads
 * never share one Random instance.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {
    override val random: Random
        get() = this.implStorage.get()
    private val implStorage: ThreadLocal<Random> = ThreadLocalRandomProvider.RandomThreadLocal()
    private class RandomThreadLocal : ThreadLocal<Random>() {
        public override fun initialValue(): Random {
            return Random()
        }
    }
}
