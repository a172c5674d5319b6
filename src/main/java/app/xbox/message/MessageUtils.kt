package app.xbox.message

/**
 * Lookups in the name/value pair arrays the codecs return (flags, fields).
 */
object MessageUtils {
    /**
     * The value paired with name, or null when no pair has that name.
     */
    fun findValue(pairs: Array<out Pair<String, *>>, name: String): Any? {
        // The first pair with the name wins. A pair whose value is null also gives null.
        return pairs.find { it.first == name }?.second
    }
}
