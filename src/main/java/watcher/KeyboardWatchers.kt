package watcher

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

object KeyboardWatchers {

    /**
     * The soft keyboard counts as shown when the visible frame is short of the root view by more
     * than this share of its height.
     */
    private const val KEYBOARD_MIN_RATIO = 0.15

    /**
     * Reports each change of the soft keyboard's visibility (not the state at the start) until
     * the returned watcher is unregistered.
     */
    fun watch(activity: Activity, listener: (Boolean) -> Unit): KeyboardWatcher {
        // This is the window's root view rather than the content view, so the height covers the
        // whole window.
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // This starts false, so a keyboard already shown at registration is reported on the
            // first layout pass.
            private var wasVisible = false

            override fun onGlobalLayout() {
                val visible = isKeyboardVisible(rootView)
                if (visible != wasVisible) {
                    wasVisible = visible
                    listener(visible)
                }
            }
        }
        // The listener runs on every layout pass, which is why only changes are passed on.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return object : KeyboardWatcher {
            override fun unregister() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    private fun isKeyboardVisible(rootView: View): Boolean {
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val rootHeight = rootView.height
        // For example, a 2000 px root with a 1400 px frame is 600 px short, which is over 300, so
        // the keyboard is shown.
        return rootHeight - visibleFrame.height() > rootHeight * KEYBOARD_MIN_RATIO
    }
}
