package n6

internal open class d_2 : c_2() {
    companion object {
        @JvmStatic
        fun c(): Any { return a_2.COROUTINE_SUSPENDED }
    }
}
