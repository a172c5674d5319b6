package app.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import drawables.StateDrawableBuilder;

import sidebar.StyleIds;

import ui.util.ThemeUtils;

import ui.style.ColorSpec;

/**
 * Holds the look of a text badge and applies it to a TextView. applyStyle sets the background, the
 * text color, the padding and the minimum width. The background is either the explicit one or one
 * built by StateDrawableBuilder from this style. The getters expose the color and corner fields to
 * code outside this class.
 */
public class TextStyle {
    private int styleId = StyleIds.DEFAULT_STYLE;

    /**
     * Defaults in dp: 2 vertical padding, 3 horizontal padding and 20 minimum width, converted to
     * pixels for each context in applyStyle.
     */
    private DimensionStyle paddingVertical = DimensionStyle.of(2);
    private DimensionStyle paddingHorizontal = DimensionStyle.of(3);
    private DimensionStyle minWidth = DimensionStyle.of(20);
    private DimensionStyle cornerRadius;
    private ColorStyle colorStyle;
    private Drawable background;
    private ColorStyle backgroundColor;
    private ColorStyle pressedColor;

    public void applyStyle(TextView textView, ColorStateList textStateList) {
        Context ctx = textView.getContext();
        if (background == null) {
            // With no explicit background, this whole style is passed to the builder to make one.
            Drawable bg = new StateDrawableBuilder(this).createDrawable(ctx);
            ThemeUtils.setBackground(textView, bg);
        } else {
            ThemeUtils.setBackground(textView, background);
        }

        // colorStyle wins over the passed list. When both are null the text color is not changed.
        if (colorStyle != null) {
            ColorSpec.applyTextColor(colorStyle, textView, null);
        } else if (textStateList != null) {
            textView.setTextColor(textStateList);
        }

        final int horizPx = paddingHorizontal.resolvePixels(ctx);
        final int vertPx = paddingVertical.resolvePixels(ctx);
        // The horizontal value goes on both the left and the right, and the vertical value on both
        // the top and the bottom.
        textView.setPadding(horizPx, vertPx, horizPx, vertPx);
        final int minWidthPx = minWidth.resolvePixels(ctx);
        textView.setMinWidth(minWidthPx);
    }

    public void apply(TextView textView) {
        // Applies the style without a fallback color list, so the text color changes only when
        // colorStyle is set.
        applyStyle(textView, null);
    }

    public ColorStyle getBackgroundColor() {
        return backgroundColor;
    }

    public ColorStyle getPressedColor() {
        return pressedColor;
    }

    /**
     * Returns cornerRadius, which applyStyle never reads.
     */
    public DimensionStyle getCornerRadius() {
        return cornerRadius;
    }

    public int getStyleId() {
        return styleId;
    }
}
