package ui.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import util.UiUtils;

/**
 * Allows color resolution from a color resource id or from an actual color value
 */
public class ColorSpec {

    /**
     * 0 and -1 mark unset. A color value of 0 (transparent) therefore counts as unset and falls
     * through to the resource.
     */
    private int color = 0;
    private int colorRes = -1;

    public void applyBackground(Context context, GradientDrawable gradientDrawable) {
        // A direct color wins over the resource. With neither set, the drawable is left as it is.
        if(color != 0) {
            gradientDrawable.setColor(color);
        } else if(colorRes != -1){
            gradientDrawable.setColor(ContextCompat.getColor(context, colorRes));
        }
    }

    /**
     * Order: color value, then resource, then defaultColor. With all unset and no default, the
     * text color is untouched.
     */
    public void applyText(TextView tv, ColorStateList defaultColor) {
        if(color != 0) {
            tv.setTextColor(color);
        } else if(colorRes != -1){
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), colorRes));
        } else if (defaultColor != null) {
            tv.setTextColor(defaultColor);
        }
    }

    // Static helper methods

    public static void applyTextColor(ColorSpec colorSpec, TextView textView, ColorStateList defaultColorList) {
        if (colorSpec != null && textView != null) {
            colorSpec.applyText(textView, defaultColorList);
        } else if (textView != null && defaultColorList != null) {
            // With no spec, defaultColorList is passed as is; with neither, the color is untouched.
            textView.setTextColor(defaultColorList);
        }
    }

    public static void applyBackgroundColor(ColorSpec colorSpec, Context context, GradientDrawable gradientDrawable) {
        if (colorSpec != null && gradientDrawable != null) {
            colorSpec.applyBackground(context, gradientDrawable);
        } else if (gradientDrawable != null) {
            // With no spec, the background becomes transparent.
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resolves color from ColorSpec, with fallback to theme attribute and resource default.
     * If colorSpec is not provided, returns the fallback color.
     * 
     * @param colorSpec ColorSpec for the color, or null
     * @param context Android context
     * @param fallbackAttr Theme attribute for fallback color
     * @param fallbackResource Color resource for the fallback
     * @return Resolved color value
     */
    public static int resolveColorOrDefault(ColorSpec colorSpec, Context context, @AttrRes int fallbackAttr, @ColorRes int fallbackResource) {
        if (colorSpec == null) {
            return UiUtils.getThemeColor(context, fallbackAttr, fallbackResource);
        }
        return colorSpec.getColorOrDefault(context, fallbackAttr, fallbackResource);
    }
    
    /**
     * Gets resolved color value, with fallback to theme attribute and resource default.
     * 
     * @param context Android context
     * @param fallbackAttr Theme attribute for fallback color
     * @param fallbackResource Color resource for the fallback
     * @return Resolved color value
     */
    public int getColorOrDefault(Context context, @AttrRes int fallbackAttr, @ColorRes int fallbackResource) {
        int colorValue = getColor(context);
        // A resolved 0 counts as missing, so a resource that resolves to transparent also falls
        // back to the theme color.
        if (colorValue == 0) {
            return UiUtils.getThemeColor(context, fallbackAttr, fallbackResource);
        }
        return colorValue;
    }

    public int getColor(Context context) {
        // Caches the resolved resource color in color, using the first context's theme. After
        // that, setColorRes no longer changes what this returns, because color is non-zero.
        if(color == 0 && colorRes != -1) {
            color = ContextCompat.getColor(context, colorRes);
        }
        return color;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

}
