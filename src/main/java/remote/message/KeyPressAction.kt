/*
 * Holds the action string used by default in key list requests.
 */
package remote.message

object KeyPressAction {
    private val KEY_PRESS_ACTION = "KEYPRESS"
    fun getKeyPressAction(): String = KEY_PRESS_ACTION
}
