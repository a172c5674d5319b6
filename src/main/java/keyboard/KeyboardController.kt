/*
 * Routes keys from two sources to the callback: keys pressed through the touchpad controller and
 * characters typed into the input field. Each key that gets sent goes out as a key code followed
 * by a button-info update carrying the key's name. The remaining methods pass lifecycle and layout
 * calls on to the touchpad controller.
 */
package keyboard

import android.view.ViewGroup
import app.touchpad.TouchpadDialog
import app.touchpad.KeyboardController as TouchpadKeyboardController
import com.threeplay.remotemanager.ui.RemoteController
import input.InputFieldManager
import input.TapCounter

class KeyboardController(private val callback: KeyboardCallback) : KeyHandler, InputFieldManager.InputFieldCallback, TouchpadDialog.ViewAttachListener {
    private val counter = TapCounter()
    private val sender = TouchpadKeyboardController(callback, this)

    private fun handleKeyPress(keyPressed: String) {
        sendKeyCode(sender.checkCounter())
        sendKeyEvent(keyPressed)
    }

    private fun sendKeyEvent(keyPressed: String) {
        val info = RemoteController.ButtonInfo(keyPressed, keyPressed)
        callback.onRemoteSettingsChanged(true, info)
    }

    override fun onKeyPressed(keyPressed: String) {
        // The touchpad controller gets each key first, and the key is sent from here only when it
        // returns false.
        if (!sender.onKeyPressed(keyPressed)) {
            handleKeyPress(keyPressed)
        }
    }

    override fun onInputChanged(keyPressed: String) {
        // Successive field changes send codes 0, -1, 0, -1, because TapCounter returns -1 on every
        // second tick.
        val keyCode = counter.tick()
        sendKeyCode(keyCode)
        sendKeyEvent(keyPressed)
    }

    private fun sendKeyCode(code: Int) {
        callback.sendKeyCode(code)
    }

    override fun onTouchpadAttached(rootView: ViewGroup?) {
        sender.setRootView(rootView)
    }

    fun layoutInput() {
        sender.layoutInput()
    }

    override val isShowing: Boolean
        get() = callback.isShowing

    fun refreshKeyboard() {
        sender.refreshKeyboard()
    }

    fun updateVisibility() {
        sender.updateVisibility()
    }

    fun onPause() {
        sender.onPause()
    }

    override fun onInputReady() {
        sender.relayoutInput()
    }
}
