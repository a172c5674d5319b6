/*
 * Lets PlayerDialogPresenter tell its owner that the player dialog was dismissed.
 */
package app.dialog3

interface PlayerCallback {
    fun onPlayerDialogDismissed()
}
