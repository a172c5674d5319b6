/*
 * Sets the bundled varela.ttf on every instance from each constructor; the first instance built
 * creates the Typeface, and later ones reuse the static copy.
 */
package com.welvazo.generalremotelib.tools.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, the asset varela.ttf. The typeface is loaded once and shared.
 */
public class VarelaTextView extends TextView {
    private static Typeface varela;

    public VarelaTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public VarelaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public VarelaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (varela == null) {
            // Loaded through the application context, so the static field holds no activity; a
            // missing asset makes createFromAsset throw.
            varela = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "varela.ttf");
        }
        setTypeface(varela);
    }
}
