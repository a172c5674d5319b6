/*
 * Presents a dialog that can be cancelled by back or by a tap outside it. Only a weak reference is
 * held, so dismissDialog does nothing once the dialog has been collected. attachDialog needs the
 * dialog still reachable.
 */
package tvremote

import app.remote7.LayoutRes
import app.gid.AppDialog
import app.gid.DialogActions
import java.lang.ref.WeakReference

class DismissibleDialogPresenter : DialogActions {
    private var visible = false

    private lateinit var dialog: WeakReference<AppDialog>
    fun dismissDialog() {
        dialog.get()?.dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        visible = false
    }

    override fun getLayoutId(): Int {
        return LayoutRes.dismissibleDialog
    }

    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        this.dialog = dialog
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }
}
