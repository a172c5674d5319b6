package input

import android.text.Editable
import android.text.TextWatcher

/**
 * Text Change Watcher
 * Monitors text input changes and sends appropriate key commands
 */
abstract class TextChangeWatcher : TextWatcher {
    private var oldLength = 0

    abstract fun onTextInput(key: String)

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        oldLength = s.length
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // A lone ":" is the placeholder kept in an emptied field; only its own append (a growth)
        // is skipped, so erasing the one letter typed after it still sends a delete
        if (s.toString() == ":" && s.length > oldLength) {
            return
        }
        // Any shrink sends one "delete". Otherwise the last character is sent, so pasting "abc"
        // sends only "c".
        val diff = s.length - oldLength
        if (diff < 0) {
            onTextInput("delete")
            if (s.length == 0) {
                // This append re-enters the watcher, where the ":" guard stops it.
                s.append(":")
            }
        } else {
            onTextInput(s.last().toString())
        }
    }
}
