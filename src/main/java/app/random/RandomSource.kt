/*
 * A process-wide RandomSource is picked once by AndroidApiGate when the companion initialises.
 * DEFAULT forwards each nextInt to that instance, so it returns whatever the chosen strategy
 * produces.
 */
package app.random

import java.io.Serializable
import app.sdk.compat.AndroidApiGate

abstract class RandomSource {
    abstract fun nextInt(): Int
    companion object {
        private val instance: RandomSource
        fun getInstance(): RandomSource {
            return instance
        }
        init {
            instance = AndroidApiGate().createStrategy()
        }
        val DEFAULT: DefaultRandomSource = DefaultRandomSource()
        class DefaultRandomSource internal constructor() : RandomSource(), Serializable {
            public override fun nextInt(): Int {
                return RandomSource.Companion.getInstance().nextInt()
            }
        }
    }
}
