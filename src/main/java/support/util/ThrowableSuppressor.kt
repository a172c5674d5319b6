/*
 * Supplies overridable platform hooks: recording a suppressed exception through reflection, and
 * creating a RandomSource. The Throwable methods are looked up once, when the private
 * ThrowableMethods object is first used. If Throwable has no matching addSuppressed, the lookup
 * yields null and addSuppressed does nothing.
 */
package support.util

import app.random.RandomSource
import app.random.ThreadLocalRandomProvider
import java.lang.reflect.Method

open class ThrowableSuppressor {

    /**
     * Records [exception] as suppressed by [cause], when the platform offers [Throwable.addSuppressed].
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Creates the random source used on this platform.
     */
    open fun createStrategy(): RandomSource {
        return ThreadLocalRandomProvider()
    }

    private object ThrowableMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val throwableMethods: Array<Method> = Throwable::class.java.methods
            addSuppressedMethod = run {
                var addSuppressed: Method? = null
                for (m in throwableMethods) {
                    // single() throws unless a method with this name has exactly one parameter,
                    // and that parameter must also be Throwable for a match.
                    if (m.name == "addSuppressed" && m.parameterTypes.single() == Throwable::class.java) {
                        addSuppressed = m
                        break
                    }
                }
                addSuppressed
            }
            getSuppressedMethod = run {
                var getSuppressed: Method? = null
                for (m in throwableMethods) {
                    // Matched by name alone, and the first method found with that name is kept.
                    if (m.name == "getSuppressed") {
                        getSuppressed = m
                        break
                    }
                }
                getSuppressed
            }
        }
    }
}
