package n6

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal open class d_2 {
    companion object {
        @JvmStatic
        fun c(): Any { return COROUTINE_SUSPENDED }
    }
}
