package app.dialog

/**
 * Receives text chosen in the input dialog.
 */
interface TextSubmitCallback {
    /**
     * Called with the submitted text.
     */
    fun onTextSubmitted(text: String)

    /**
     * Called when the dialog is left with back, with no text.
     */
    fun onInputCancelled() {}
}
