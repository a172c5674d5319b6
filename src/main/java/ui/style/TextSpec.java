package ui.style;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Text from a literal or a string resource; the literal is checked first.
 */
public class TextSpec {

    private int textRes = -1;
    private CharSequence text;

    public TextSpec(@StringRes int textRes) {
        this.textRes = textRes;
    }

    public TextSpec(CharSequence text) {
        this.text = text;
    }

    /** true if has text, false if text is unset on spec(no text) */
    public boolean bindText(TextView tv) {
        if(text != null) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            return true;
        } else if(textRes != -1) {
            tv.setText(textRes);
            tv.setVisibility(View.VISIBLE);
            return true;
        } else {
            tv.setVisibility(View.GONE);
            return false;
        }
    }

    /** A resource spec has no context to read its string with, so it gives its resource id. */
    @Override
    public String toString() {
        return text != null ? text.toString() : String.valueOf(textRes);
    }

    public void applyText(TextView tv) {
        if(text != null) {
            tv.setText(text);
        } else if (textRes != -1){
            tv.setText(textRes);
        }
        else {
            // With nothing set, the view is emptied rather than left with its old text.
            tv.setText("");
        }
    }

    // Static helper methods

    /**
     * Binds text to TextView, or hides it if no text is present.
     * 
     * @param textSpec the text specification
     * @param textView the TextView to bind
     * @return true if text was bound, false if hidden
     */
    public static boolean bindTextOrHide(TextSpec textSpec, TextView textView) {
        // A null spec hides the view. A null view just returns false.
        if (textSpec != null && textView != null) {
            return textSpec.bindText(textView);
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Applies text on TextView without changing visibility.
     * Use this when you want to set text but control visibility separately.
     * Uses TextSpec's applyText method which handles both CharSequence and @string resources.
     * 
     * @param textSpec the text specification
     * @param textView the TextView to bind
     */
    public static void applyTextIfSet(TextSpec textSpec, TextView textView) {
        // Does nothing when either argument is null, so any old text stays.
        if (textSpec != null && textView != null) {
            textSpec.applyText(textView);
        }
    }
}
