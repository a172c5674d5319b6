package app.random

import java.util.Random

/**
 * A [RandomSource] that draws from a platform [Random].
 */
abstract class RandomProvider : RandomSource() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()
}
