package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * View helpers used by the style specs in ui.style.
 */
public final class UiUtils {

    /**
     * The hover drawable shows in the selected state, the normal one in every other state.
     */
    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable hover) {
        StateListDrawable selector = new StateListDrawable();
        // The selected state must be added first: a StateListDrawable uses the first matching
        // state set, and the empty set matches every state.
        selector.addState(new int[]{android.R.attr.state_selected}, hover);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /**
     * The colour of the theme attribute, or of the colour resource when the theme has none (or
     * resolves it to 0).
     */
    public static int getThemeColor(Context context, @AttrRes int attr, @ColorRes int fallbackRes) {
        int color = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, tv, true)) {
            // A reference to a colour resource is looked up; otherwise the attribute's raw data is
            // itself the colour.
            color = tv.resourceId != 0 ? ContextCompat.getColor(context, tv.resourceId) : tv.data;
        }
        // A resolved value of 0 also falls back, so a transparent black theme colour cannot be
        // used.
        if (color == 0) {
            color = ContextCompat.getColor(context, fallbackRes);
        }
        return color;
    }

    public static float dpToPx(int dp, Context context) {
        // The result is not rounded. For example, 8 dp at density 2.0 is 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
