/*
 * Top-level helpers: a single-character input check and a reset of the saved last connected
 * device.
 */
package app.remote.ui3

import app.prefs.AppPrefs
import java.util.regex.Pattern

/**
 * Rejects anything longer than one character. The empty string also fails, because the pattern
 * needs one character.
 */
fun isValidChar(possibleChar: String): Boolean {
    if (possibleChar.length > 1) {
        return false
    }
    return Pattern.compile("[\\p{Alnum},\\s#\\-.]+").matcher(possibleChar).matches()
}

fun clearDeviceName() = AppPrefs.getInstance().setLastConnectedSmartDevice(null)
