package app.touchpad

import android.widget.FrameLayout
import app.keyboard.KeyboardHelper
import app.pairing.RemoteSession

object InputLayoutHelper {

    fun applyBottomMargin(keyboard: KeyboardHelper?) {
        // Does nothing if there is no helper, no input, or the weak reference has been cleared.
        keyboard?.getInput()?.get()?.let { input ->
            (input.layoutParams as FrameLayout.LayoutParams).bottomMargin = RemoteSession.sequence
        }
    }
}
