/*
 * Returns the coroutine suspension marker through a static method callable from Java.
 */
package n6

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal open class CoroutineMarkers {
    companion object {
        @JvmStatic
        fun suspended(): Any { return COROUTINE_SUSPENDED }
    }
}
