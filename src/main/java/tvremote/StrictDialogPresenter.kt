package tvremote

import android.view.ViewGroup
import app.remote7.LayoutRes
import app.gid.AppDialog
import app.gid.DialogActions
import java.lang.ref.WeakReference

class StrictDialogPresenter(private val callback: SocketConnection) : DialogActions {
    private var visible = false

    /**
     * A weak reference lets the dialog be collected independently of this presenter. dismissDialog
     * throws if it is called before attachDialog has set this.
     */
    private lateinit var dialog: WeakReference<AppDialog>
    fun dismissDialog() {
        dialog.get()?.dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        // visible is only ever cleared, never set true here.
        visible = false
    }

    override fun getLayoutId(): Int {
        return LayoutRes.strictDialog
    }

    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        this.dialog = dialog
        dialog.get()!!.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Neither an outside tap nor the back key can close the dialog; only dismissDialog can.
        dialog.get()!!.setCanceledOnTouchOutside(false)
        dialog.get()!!.setCancelable(false)
    }


}
