package app.gid

import java.lang.ref.WeakReference

/**
 * Supplies the content and the lifecycle behaviour of an [AppDialog].
 *
 * The lifecycle methods have empty default implementations.
 */
interface DialogActions {
    /**
     * Configures the dialog's content.
     * Called from the [AppDialog] constructor after [attachDialog].
     */
    fun setUp() {}

    /**
     * Returns the layout resource ID for this dialog's view.
     */
    fun getLayoutId(): Int

    /**
     * Binds listeners to the dialog's widgets.
     * Called from the [AppDialog] constructor after [setUp].
     */
    fun bindViews() {}

    /**
     * Links this object to its [AppDialog].
     * Called right after the dialog's content view is set.
     *
     * @param dialog A WeakReference to the [AppDialog] to prevent memory leaks.
     */
    fun attachDialog(dialog: WeakReference<AppDialog>)

    /**
     * Called by [AppDialog] when the dialog is about to be shown.
     */
    fun onShow() {}

    /**
     * Handles the back button press event for the dialog.
     */
    fun onBackPressed() {}

    /**
     * Handles the dismiss event for the dialog.
     */
    fun onDismiss() {}

}
