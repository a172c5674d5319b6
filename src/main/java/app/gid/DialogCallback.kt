package app.gid

/**
 * A callback interface for [AppDialog] to report its lifecycle events to the parent component
 * (like a Fragment or Activity). This allows the parent to react to events like the dialog
 * being shown or dismissed.
 */
interface DialogCallback {

    /**
     * Called from AppDialog.show before the dialog is displayed.
     */
    fun onDialogShown()

    /**
     * Called from AppDialog.dismiss before the dialog closes.
     */
    fun onDialogDismissed()

}
