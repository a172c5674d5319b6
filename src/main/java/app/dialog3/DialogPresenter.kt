/*
 * Presenter for a plain dialog with a single close button. attachDialog stores a weak reference to
 * the dialog, sizes its window to wrap content and makes it cancelable by back press or outside
 * touch. bindViews then wires the close button to dismissDialog. The other lifecycle overrides
 * only call through to DialogActions.
 */
package app.dialog3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.gid.AppDialog
import app.gid.DialogActions
import app.remote7.AppIds
import app.remote7.LayoutRes
import java.lang.ref.WeakReference

class DialogPresenter(private val callback: DialogHost) : DialogActions {
    private lateinit var dialogRef: WeakReference<AppDialog>
    override fun getLayoutId(): Int = LayoutRes.dialogDefault
    override fun setUp() {
        super.setUp()
    }
    override fun bindViews() {
        super.bindViews()
        val dialog = dialogRef.get()
        if (dialog != null) {
            dialog.findViewById<TextView>(AppIds.closeButton).setOnClickListener({ view -> onButtonClick(view) })
        }
    }
    private fun onButtonClick(view: View) {
        dismissDialog()
    }
    override fun onShow() {
        super.onShow()
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }
    override fun onDismiss() {
        super.onDismiss()
    }
    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        dialogRef = dialog
        // Throws if the dialog was collected before attachment.
        val window = dialog.get()!!.getWindow()
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }
    /**
     * attachDialog must run first because dialogRef is lateinit; once the dialog has been
     * collected, this call does nothing.
     */
    fun dismissDialog() {
        if (dialogRef.get() != null) {
            dialogRef.get()!!.dismiss()
        }
    }
}
