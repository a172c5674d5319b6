package keyboard

/**
 * Receives key presses and reports whether the keyboard is showing.
 */
interface KeyHandler {

    /**
     * Called when a key is pressed
     * @param keyPressed The key that was pressed
     */
    fun onKeyPressed(keyPressed: String)

    /**
     * Whether the keyboard is shown
     */
    val isShowing: Boolean
}
