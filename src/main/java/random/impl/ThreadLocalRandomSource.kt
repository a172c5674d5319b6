/*
 * Each read of random returns the calling thread's own ThreadLocalRandom instance.
 */
package random.impl

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomProvider() {
    override val random: Random get() = ThreadLocalRandom.current()
}
