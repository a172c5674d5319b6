package app.touchpad

import android.app.Activity
import android.view.ViewGroup
import input.InputFieldManager
import app.remote7.AppDrawables
import app.remote7.MainController
import java.lang.ref.WeakReference

/**
 * Shows the on-screen keyboard when the "_keyboard" key arrives and releases it on destroy.
 */
class KeyboardController(
    private val callback: ActivityProvider,
    private val clicksCallback: InputFieldManager.InputFieldCallback,
) : InputFieldManager.KeyboardVisibilityListener {

    interface ActivityProvider {
        fun getActivity(): Activity?
    }

    private var keyboardHelper: InputFieldManager? = null
    private var viewGroupRef: WeakReference<ViewGroup>? = null
    private var pressCount = 0
    private var keyboardShown = false

    private fun showKeyboard() {
        // The helper is created lazily on first show and reused until onDestroy clears it.
        if (keyboardHelper == null) keyboardHelper = InputFieldManager(clicksCallback)
        val keyboard = keyboardHelper!!
        callback.getActivity()?.let { activity ->
            val viewGroup = viewGroupRef?.get() ?: return
            keyboard.listenForKeyboard(this, activity)
            keyboard.showInput(activity, viewGroup)
        }
    }

    override fun onKeyboardHidden() {
        keyboardHelper?.clearInput()
        // Hide before release, then null the field so the next show builds a fresh helper.
        keyboardHelper?.resetState()
        keyboardHelper = null
    }

    fun layoutInput() {
        InputLayoutHelper.applyBottomMargin(keyboardHelper)
    }

    fun relayoutInput() {
        InputLayoutHelper.applyBottomMargin(keyboardHelper)
    }

    // Returns -1 on every n-th call, n being the configured interval
    fun checkCounter(): Int {
        // With an interval of 3, calls one to six return 0, 0, -1, 0, 0, -1. A zero interval would
        // throw on the modulo.
        if (++pressCount % MainController.getSettings().repeatInterval == 0) {
            return -1
        }
        return 0
    }

    fun onKeyPressed(keyPressed: String): Boolean {
        // Only the exact string "_keyboard" is consumed here; any other key returns false for the
        // caller to handle.
        if (keyPressed == "_keyboard") {
            showKeyboard()
            return true
        }
        return false
    }

    fun refreshKeyboard() {
        // Reopens the keyboard only if updateVisibility last saw it on screen.
        if (keyboardShown) showKeyboard()
    }

    fun updateVisibility() {
        keyboardShown = keyboardHelper?.keyboardVisible ?: false
    }

    fun onPause() {
    }

    fun setRootView(viewGroup: ViewGroup?) {
        // A null view is still wrapped, so showKeyboard then returns without showing.
        viewGroupRef = WeakReference(viewGroup)
    }

    companion object {
        /**
         * Its key value matches the string onKeyPressed checks for.
         */
        val keyboardButton = TouchButton("_keyboard", iconRes = AppDrawables.keyboardIcon)
    }
}
