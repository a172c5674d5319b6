package app.touchpad

import android.widget.FrameLayout
import input.InputFieldManager
import app.pairing.RemoteSession

object InputLayoutHelper {

    fun applyBottomMargin(keyboard: InputFieldManager?) {
        // Does nothing if there is no helper, no input, or the weak reference has been cleared.
        keyboard?.inputRef?.get()?.let { input ->
            (input.layoutParams as FrameLayout.LayoutParams).bottomMargin = RemoteSession.bottomMargin
        }
    }
}
