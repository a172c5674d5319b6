/*
 * Shows a two-button confirmation dialog built on BaseDialog and reports only a positive tap to
 * ConfirmListener.
 */
package app.dialog2

import android.content.Context
import android.view.View
import android.widget.TextView
import app.dialog4.BaseDialog
import app.remote7.AppIds
import app.remote7.LayoutRes
import app.remote7.OtherIds

class ConfirmDialog(context: Context, private val listener: ConfirmListener) : BaseDialog(context, OtherIds.dialogTheme) {

    init {
        setContentView(LayoutRes.confirmDialog)
        setCanceledOnTouchOutside(true)
        bindButtons()
    }

    private fun bindButtons() {
        // Both ids must exist in the layout, or the non-null assertion throws while the dialog is
        // being built.
        findViewById<TextView>(AppIds.negativeButton)!!
            .setOnClickListener { view -> onCancelClicked(this, view) }

        findViewById<TextView>(AppIds.positiveButton)!!
            .setOnClickListener { view -> onConfirmClicked(this, view) }

    }

    /**
     * Dismisses first, then calls onConfirm; cancel taps and touches outside the dialog close it
     * without notifying the listener.
     */
    private fun onConfirmClicked(dialog: ConfirmDialog, view: View) {
        dialog.dismiss()
        dialog.listener.onConfirm()
    }

    private fun onCancelClicked(dialog: ConfirmDialog, view: View) {
        dialog.dismiss()
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
