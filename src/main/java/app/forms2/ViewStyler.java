/*
 * Gives form views a rounded background filled and bordered in one color: the error border color
 * when flagged, else the default. A nested class holds simple string checks.
 */
package app.forms2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.remote7.ColorIds;

public class ViewStyler {
    public static void applyState(Context context, View view, boolean hasError) {
        int defaultColor =
                ContextCompat.getColor(
                        context, (ColorIds.border_default));
        int errorColor =
                ContextCompat.getColor(
                        context, (ColorIds.border_error));

        int color = defaultColor;
        if (hasError) {
            color = errorColor;
        }

        applyRoundedBorder(view, color);
    }

    /**
     * Each call builds a new rectangle drawable with 5 px corners and a 1 px stroke, and replaces
     * the view's whole background with it.
     */
    private static void applyRoundedBorder(View button, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(5);
        int strokeColor = color;
        shape.setStroke(1, strokeColor);
        shape.setShape(GradientDrawable.RECTANGLE);
        button.setBackground(shape);
    }

    /**
     * Each check calls equals on the text, so the text must not be null; the email check only
     * requires a non-empty string that contains an @.
     */
    public static class Validators {
        public static boolean isValidEmail(String text) {
            return !text.equals("") && text.contains("@") ? true : false;
        }

        public static boolean isNotEmpty(String text) {
            return !text.equals("") ? true : false;
        }

        public static boolean hasText(String text) {
            return !text.equals("") ? true : false;
        }
    }
}
