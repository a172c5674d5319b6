package app.touchpad

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import keyboard.KeyHandler
import app.remote7.AppIds
import app.remote7.LayoutRes
import app.remote7.OtherIds
import app.pairing.RemoteSession

class TouchpadDialog(
    context: Context, private val callback: KeyHandler, private val buttons: List<TouchButton>,
    private val screenSize: Pair<Int, Int>, private val attachListener: ViewAttachListener,
    private val lifecycleListener: LifecycleListener
) : Dialog(
    context,
    OtherIds.dialogTheme
), ButtonBar.ButtonBarListener {

    interface ViewAttachListener {
        fun onTouchpadAttached(group: ViewGroup?)

    }

    interface LifecycleListener {
        fun onShow()
        fun onDismiss()
    }

    override fun onCommand(command: String) {
        // The root view is passed on before each key is sent, so the listener always holds the
        // current root.
        val viewGroup = findViewById<ViewGroup>(AppIds.touchpadRoot)
        attachListener.onTouchpadAttached(viewGroup)
        callback.onKeyPressed(command)
    }

    @SuppressLint("WrongViewCast")
    override fun getTouchpadView(): TextView {
        return findViewById(AppIds.touchpad_tv)
    }

    @SuppressLint("WrongViewCast")
    override fun getButtonsContainer(): LinearLayout {
        return findViewById(AppIds.btns_container)
    }

    init {
        setContentView(LayoutRes.touchpadLayout)
        // A bottom margin of 0 sizes the window to 85% of screen height. Otherwise the height becomes
        // the screen height minus the margin: a margin of 200 on a 1920 screen gives 1720.
        RemoteSession.bottomMargin.let {
            if (RemoteSession.bottomMargin == 0) resizeByScale(1f, 0.85f)
            else {
                val h = -it
                applyWindowSize(0, h)
            }
        }

        // Clears the dim and uses a transparent background so the content behind stays visible
        // around the touchpad.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window?.attributes
        // Pins the window to the top, so the space taken off its height is left clear at the
        // bottom.
        lp?.gravity = Gravity.TOP
        window?.attributes = lp
        setCanceledOnTouchOutside(false)
        // Must run after setContentView, because ButtonBar looks up views by id from this layout.
        ButtonBar(context, this, buttons)
        setNotTouchModal(callback.isShowing)
    }

    fun resetPosition() = RemoteSession.bottomMargin.let {
        // Always turns on not-touch-modal, so touches outside the window reach the window behind
        // it.
        setNotTouchModal(true)
        val h = -it
        applyWindowSize(0, h)
    }

    override fun dismiss() {
        // The listener is told before the dialog closes, and onShow before it opens.
        lifecycleListener.onDismiss()
        super.dismiss()
    }

    fun setNotTouchModal(notTouchModal: Boolean) {
        if (notTouchModal) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun show() {
        lifecycleListener.onShow()
        super.show()
    }

    private fun resizeByScale(scaleX: Float, scaleY: Float) {
        window?.setLayout(
            (screenSize.first.toFloat() * scaleX).toInt(),
            (screenSize.second.toFloat() * scaleY).toInt()
        )
    }

    // Zero means the full screen size, a negative value is taken off the screen size
    private fun applyWindowSize(width: Int, height: Int) {
        var width = width
        var height = height
        val screenWidth = screenSize.first
        // Zero becomes the full screen size, and a negative value is added to it. On a 1080 wide
        // screen, -80 gives 1000.
        if (width == 0) width = screenWidth
        val screenHeight = screenSize.second
        if (height == 0) height = screenHeight
        if (width < 0) width += screenWidth
        if (height < 0) height += screenHeight
        window?.setLayout(width, height)
    }

}
