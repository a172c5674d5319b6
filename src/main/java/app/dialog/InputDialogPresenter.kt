package app.dialog

import android.content.Context
import android.widget.EditText
import app.gid.AppDialog
import app.gid.DialogActions
import app.remote.ActivityUtils
import app.remote7.AppIds
import app.remote7.AppStrings
import app.remote7.LayoutRes
import com.welvazo.generalremotelib.tools.views.RippleView
import java.lang.ref.WeakReference

/**
 * Dialog presenter that collects one line of text; layoutId is the layout resource id returned by
 * getLayoutId.
 */
class InputDialogPresenter(
    private val context: Context?,
    private val callback: TextSubmitCallback,
    private val inputType: Int,
    private val layoutId: Int = LayoutRes.input_dialog
) : DialogActions {

    private lateinit var dialog: WeakReference<AppDialog>

    private fun submitInput(view: RippleView) {
        val text = dialog.get()!!.findViewById<EditText>(AppIds.input_box).text.toString()
        // Empty text only shows a toast when a context exists; with a null context empty text is
        // still submitted.
        if (text.isEmpty() && context != null) {
            ActivityUtils.showToast(context, context.getString(AppStrings.empty_input_error))
        } else {
            callback.onTextSubmitted(text)
            dialog.get()!!.dismiss()
        }
    }

    fun dismissDialog() {
        dialog.get()?.dismiss()
    }

    override fun setUp() {
        super.setUp()
        dialog.get()?.findViewById<EditText>(AppIds.input_box)?.inputType = inputType
    }

    override fun bindViews() {
        if (dialog.get() != null) {
            dialog.get()!!.findViewById<RippleView>(AppIds.dialog_submit_button).setOnRippleCompleteListener { view: RippleView ->
                submitInput(view)
            }
        }
    }

    override fun attachDialog(dialog: WeakReference<AppDialog>) {
        this.dialog = dialog
        // Touching outside does not dismiss the dialog, but back does, which goes through
        // onBackPressed.
        dialog.get()!!.setCanceledOnTouchOutside(false)
        dialog.get()!!.setCancelable(true)
    }

    override fun onBackPressed() {
        // Cancelling reports no value to the callback, only that the input was cancelled.
        callback.onInputCancelled()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }
}
