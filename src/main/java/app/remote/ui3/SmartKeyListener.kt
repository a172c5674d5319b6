package app.remote.ui3

/**
 * Receives the name of a pressed key. The presenter forwards it only while connected.
 */
interface SmartKeyListener {
    fun onKeyPressed(key: String)
}
