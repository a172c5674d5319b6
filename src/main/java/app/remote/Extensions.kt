/*
 * Extension helpers for title-casing underscore or space separated text and for toggling the soft
 * keyboard.
 */
package app.remote

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun String.toTitleCase(): String {
    val words = replace("_", " ").split(" ")
    val titleCase = StringBuilder()

    for (word in words) {
        // Each word is capitalized and followed by a space that trim drops at the end, so "my_app
        // name" becomes "My App Name".
        titleCase.append(word.capitalize() + " ")
    }

    return titleCase.toString().trim()
}

fun Context.toggleKeyboard(rootView: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    imm.toggleSoftInput(
        InputMethodManager.SHOW_IMPLICIT,
        0
    )
}
