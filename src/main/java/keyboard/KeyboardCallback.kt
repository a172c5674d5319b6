/*
 * Host hooks for KeyboardController, which is also the activity provider that the touchpad
 * controller is built with.
 */
package keyboard

import app.touchpad.KeyboardController as TouchpadKeyboardController
import com.threeplay.remotemanager.ui.RemoteController

interface KeyboardCallback : TouchpadKeyboardController.ActivityProvider {
    fun sendKeyCode(code: Int)
    val isShowing: Boolean
    fun onRemoteSettingsChanged(visible: Boolean, info: RemoteController.ButtonInfo)
}
