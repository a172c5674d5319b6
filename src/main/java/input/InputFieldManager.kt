/*
 * Manages a temporary text field that captures typed keys. showInput toggles the soft keyboard,
 * then after a short delay inflates or reuses the field, attaches a text watcher that forwards
 * each key to the callback, and reports readiness. listenForKeyboard separately watches keyboard
 * visibility. When the keyboard hides, the listener is told and the watcher is unregistered, so
 * visibility tracking stops until listenForKeyboard is called again. clearInput detaches the field
 * but leaves the weak reference set, so the next showInput finds no parent and inflates a fresh
 * field.
 */
package input

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import app.remote7.AppIds
import app.remote7.LayoutRes
import app.remote.toggleKeyboard
import watcher.KeyboardWatcher
import watcher.KeyboardWatchers
import java.lang.ref.WeakReference

class InputFieldManager(private val callback: InputFieldCallback) {

    /**
     * The no-argument constructor binds this Handler to the Looper of whichever thread constructs
     * the manager, and that thread runs the delayed step of showInput.
     */
    private var handler = Handler()

    var inputRef: WeakReference<EditText?>? = null
        private set

    private var keyboardWatcher: KeyboardWatcher? = null
    var keyboardVisible: Boolean = false
        private set


    fun clearInput() {
        if (inputRef != null && inputRef!!.get() != null) {
            val frame = inputRef!!.get()!!.parent as ViewGroup
            frame.removeView(inputRef!!.get()!!)
        }
    }

    fun showInput(context: Context, rootView: ViewGroup, noSoft: Boolean=false) {
        toggleSoftKeyboard(context, rootView)
        // The 100 ms delay puts the field setup after the keyboard toggle has been issued. The
        // posted block captures context and rootView until it runs.
        handler.postDelayed(
            {
                // A field still on screen is reused, so a second tap adds no second field and no
                // second watcher (each letter would go out twice).
                if (inputRef?.get()?.parent == null) {
                    val inflater = LayoutInflater.from(context)
                    inflater.inflate(LayoutRes.keyboardInput, rootView, true)
                    inputRef = WeakReference(rootView.findViewById(AppIds.keyboardInputText))
                    addTextWatcher(inputRef!!.get()!!)
                }
                val input = inputRef!!.get()
                input!!.requestFocus()
                if (!noSoft)
                    // The caret must stay at the end because TextChangeWatcher forwards the last
                    // character of the text, not the character at the caret.
                    input.setOnClickListener { v: View -> this.moveCursorToEnd(v) }
                callback.onInputReady()
            },
            100
        )
    }

    private fun toggleSoftKeyboard(context: Context, view: View) {
        context.toggleKeyboard(view)
    }

    private fun addTextWatcher(input: EditText) {
        input.addTextChangedListener(object : TextChangeWatcher() {
            override fun onTextInput(key: String) {
                callback.onInputChanged(key)
            }
        })
    }

    fun listenForKeyboard(keyboardListener: KeyboardVisibilityListener, activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        keyboardWatcher = KeyboardWatchers.watch(activity) {
            visible: Boolean ->
            this@InputFieldManager.onKeyboardVisibilityChanged(
                keyboardListener,
                visible
            )
        }
    }

    private fun onKeyboardVisibilityChanged(
        keyboardListener: KeyboardVisibilityListener,
        visible: Boolean
    ) {
        this.keyboardVisible = visible
        if (!visible) {
            keyboardListener.onKeyboardHidden()
            // Hiding also unregisters the watcher, so later visibility changes go unreported until
            // listenForKeyboard is called again.
            resetState()
        }
    }

    fun resetState() {
        this.keyboardVisible = false
        unregisterWatcher()
    }

    private fun unregisterWatcher() {
        if (keyboardWatcher != null) {
            keyboardWatcher!!.unregister()
        }
    }

    private fun moveCursorToEnd(v: View?) {
        val input = inputRef!!.get()
        input!!.setSelection(input.text.length)
    }

    interface KeyboardVisibilityListener {
        fun onKeyboardHidden()
    }

    interface InputFieldCallback {
        fun onInputChanged(key: String)
        fun onInputReady()
    }
}
