/*
 * Dialog actions for a plain instructions dialog: attachDialog keeps a weak reference to the
 * dialog, puts the setup text in its text view, and lets back or an outside tap close it.
 */
package instructions

import android.widget.TextView
import app.gid.AppDialog
import app.gid.DialogActions
import app.remote7.AppIds
import app.remote7.AppStrings
import app.remote7.LayoutRes
import java.lang.ref.WeakReference

/**
 * The instructions without the video: a closable dialog that shows the setup text.
 */
class FallbackInstructions : DialogActions {
    private var dialogRef: WeakReference<AppDialog>? = null

    override fun getLayoutId(): Int = LayoutRes.dismissibleDialog

    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        dialogRef = dialog
        dialog.get()!!.findViewById<TextView>(AppIds.instructionsText).setText(AppStrings.calnevanInstructions)
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }

    fun dismiss() {
        // Does nothing if attachDialog never ran or the dialog is gone.
        dialogRef?.get()?.dismiss()
    }
}
