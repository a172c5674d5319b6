/*
 * Shows a two-button retry dialog built on BaseDialog and reports only a positive tap to
 * RetryListener.
 */
package app.dialog2

import android.content.Context
import android.view.View
import android.widget.TextView
import app.dialog4.BaseDialog
import app.remote7.AppIds
import app.remote7.LayoutRes
import app.remote7.OtherIds

class RetryDialog(context: Context, private val listener: RetryListener) : BaseDialog(context, OtherIds.dialogTheme) {

    init {
        setContentView(LayoutRes.retryDialog)
        setCanceledOnTouchOutside(true)
        bindButtons()
    }

    private fun bindButtons() {
        // Both ids must exist in the layout, or the non-null assertion throws while the dialog is
        // being built.
        findViewById<TextView>(AppIds.negativeButton)!!
            .setOnClickListener { view -> onCancelClicked(this, view) }

        findViewById<TextView>(AppIds.positiveButton)!!
            .setOnClickListener { view -> onRetryClicked(this, view) }

    }

    /**
     * Dismisses first, then calls onRetry; cancel taps and touches outside the dialog close it
     * without notifying the listener.
     */
    private fun onRetryClicked(dialog: RetryDialog, view: View) {
        dialog.dismiss()
        dialog.listener.onRetry()
    }

    private fun onCancelClicked(dialog: RetryDialog, view: View) {
        dialog.dismiss()
    }

    interface RetryListener {
        fun onRetry()
    }
}
