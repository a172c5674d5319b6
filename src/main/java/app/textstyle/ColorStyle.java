/*
 * Wraps a color resource id in a ColorSpec through a static factory.
 */
package app.textstyle;

import androidx.annotation.ColorRes;

import ui.style.ColorSpec;

public class ColorStyle extends ColorSpec {
    public static ColorStyle of(@ColorRes int colorRes) {
        ColorStyle color = new ColorStyle();
        color.setColorRes(colorRes);
        return color;
    }
}
