package sentinel

/**
 * A named marker; only the same instance equals it.
 */
class Symbol(private val symbol: String) {
    /**
     * Shown in angle brackets, so a marker named "x" prints as <x> and can't be mistaken for the
     * string x.
     */
    override fun toString(): String = "<$symbol>"
}
