/*
 * A TextSpec that takes either literal text or a string resource id.
 */
package app.textstyle;

import androidx.annotation.StringRes;

import ui.style.TextSpec;

public class StringStyle extends TextSpec {

    public StringStyle(CharSequence text) {
        super(text);
    }

    public StringStyle(@StringRes int textRes) {
        super(textRes);
    }
}
