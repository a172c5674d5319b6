package app.gid

import android.content.Context
import app.dialog4.BaseDialog
import app.remote7.OtherIds
import java.lang.ref.WeakReference

/**
 * A dialog that delegates its content and lifecycle handling to a [DialogActions] object
 * and reports being shown or dismissed to a [DialogCallback].
 *
 * @param context The context in which the dialog is running.
 * @param gidActions Handles the UI and lifecycle logic for the dialog's specific view.
 * @param mainCallback Notifies the outside world (e.g., a Fragment or Activity) about events
 * like dismissal.
 */
class AppDialog(
    context: Context,
    private val gidActions: DialogActions,
    private val mainCallback: DialogCallback
) : BaseDialog(context, OtherIds.dialogTheme) {

    /**
     * The content view is set first so the later calls can find widgets. attachDialog must come
     * before setUp and bindViews, because both read the stored dialog reference.
     */
    init {
        setContentView(gidActions.getLayoutId())

        gidActions.attachDialog(WeakReference(this))
        gidActions.setUp()
        gidActions.bindViews()
    }

    /**
     * Both listeners run before the dialog closes, so its views are still reachable in onDismiss.
     */
    override fun dismiss() {
        gidActions.onDismiss()
        mainCallback.onDialogDismissed()
        super.dismissDialog(this)
    }

    override fun onBackPressed() {
        gidActions.onBackPressed()
        super.onBackPressed()
    }

    /**
     * The listeners run before the window appears, so playback setup precedes display.
     */
    override fun show() {
        gidActions.onShow()
        mainCallback.onDialogShown()
        super.show()
    }

}
