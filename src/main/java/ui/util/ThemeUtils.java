/*
 * Reads values from the current theme's attributes and adjusts colors and the soft keyboard for
 * dialogs. Each resolve method obtains a one-attribute TypedArray, reads index 0 with a default
 * and recycles it in finally; resolveColorStateList turns a plain color into a two-state list
 * built with withAlpha, and isDarkColor drives pickContrastColor. The keyboard helpers cast the
 * DialogInterface to DialogHost and act only when it has an input view.
 */
package ui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import dialogcore.Alignment;
import dialogcore.DialogHost;

/**
 * Handy methods for getting and setting theme-related things.
 */
public class ThemeUtils {

  /**
   * Maps an alignment to the integer that resolveGravity reads: START 0, CENTER 1, END 2, and
   * resolveGravity maps back with the same numbers. Any other value is treated as START.
   */
  private static int gravityToInt(Alignment alignment) {
    switch (alignment) {
      case CENTER:
        return 1;
      case END:
        return 2;
      case START:
      default:
        return 0;
    }
  }

  @ColorInt
  public static int withAlpha(@ColorInt int color, float alpha) {
    // Scales the existing alpha rather than replacing it. Example: alpha 128 with factor 0.4 gives
    // round(51.2) = 51.
    int alphaCalculated = Math.round(alpha * Color.alpha(color));
    return Color.argb(alphaCalculated, Color.red(color), Color.green(color), Color.blue(color));
  }

  public static ColorStateList createTextColorList(Context ctx, int color) {
    // A color of 0 (fully transparent black) counts as none given, so the theme's primary text
    // color is used instead.
    if (color == 0) color = resolveColorInt(ctx, android.R.attr.textColorPrimary);

    int[][] states = new int[2][];
    int[] colors = new int[2];
    int i = 0;

    // Order matters: a ColorStateList takes the first matching entry, so the disabled state must
    // come before the empty catch-all set. Disabled text gets 40% of the color's alpha.
    states[i] = new int[]{-android.R.attr.state_enabled};
    colors[i] = withAlpha(color, 0.4f);
    i++;

    states[i] = new int[]{};
    colors[i] = color;

    return new ColorStateList(states, colors);
  }

  /**
   * Returns black for a dark primary text color and white for a light one (the theme's faded,
   * disabled text color), at 30% of that color's own alpha.
   */
  @ColorInt
  public static int pickContrastColor(Context ctx) {
    int primary = resolveColorInt(ctx, android.R.attr.textColorPrimary);
    int textColor = isDarkColor(primary) ? Color.BLACK : Color.WHITE;
    // Example: black at factor 0.3 gives alpha round(76.5) = 77.
    return withAlpha(textColor, 0.3f);
  }

  public static void hideKeyboard(@NonNull DialogInterface d,
      @NonNull DialogHost.ContextProvider host) {
    DialogHost ui = (DialogHost) d;
    if (ui.getInputView() == null) return;
    InputMethodManager im =
        (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (im == null) return;

    // Prefers the focused view's window token, then the fallback view's; with neither, nothing is
    // hidden.
    IBinder windowToken = null;
    if (ui.getCurrentFocus() != null) {
      windowToken = ui.getCurrentFocus().getWindowToken();
    } else if (ui.getFallbackView() != null) {
      windowToken = ui.getFallbackView().getWindowToken();
    }

    if (windowToken != null) {
      im.hideSoftInputFromWindow(windowToken, 0);
    }
  }

  public static <T> boolean contains(@NonNull T search, @Nullable T[] array) {
    if (array == null || array.length == 0) return false;
    for (T item : array) {
      // Elements must be non-null, since equals is called on each; matching is by value, not
      // identity.
      if (item.equals(search)) return true;
    }
    return false;
  }

  public static boolean isDarkColor(@ColorInt int color) {
    // Weighted luma of 0.299 red, 0.587 green and 0.114 blue over 255, inverted. Example: mid gray
    // (128,128,128) gives 1 - 128/255 ≈ 0.498, just under 0.5, so it counts as light.
    double darkness =
        (1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color))
            / 255);
    return darkness >= 0.5d;
  }

  public static ColorStateList resolveColorStateList(Context ctx, @AttrRes int attr,
      ColorStateList defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      TypedValue tv = a.peekValue(0);
      if (tv == null) return defValue;

      // A plain color attribute becomes a two-state list through createTextColorList, where a
      // color of 0 falls back to the primary text color.
      if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        // This is a color
        return createTextColorList(ctx, tv.data);
      }

      ColorStateList list = a.getColorStateList(0);
      return list != null ? list : defValue;
    } finally {
      a.recycle();
    }
  }

  public static boolean resolveBooleanOr(Context ctx, @AttrRes int attr, boolean defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      return a.getBoolean(0, defValue);
    } finally {
      a.recycle();
    }
  }

  public static boolean resolveBoolean(Context ctx, @AttrRes int attr) {
    return resolveBooleanOr(ctx, attr, false);
  }

  @ColorInt public static int resolveColorInt(Context ctx, @AttrRes int attr) {
    // A default of 0 means an unset attribute gives transparent black.
    return resolveColor(ctx, attr, 0);
  }

  @ColorInt public static int resolveColor(Context ctx, @AttrRes int attr, int defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      return a.getColor(0, defValue);
    } finally {
      a.recycle();
    }
  }

  public static int resolveDimensionPixelSize(Context ctx, @AttrRes int attr) {
    // A result of -1 means the attribute did not resolve to a dimension.
    return resolveDimensionPixelSizeOr(ctx, attr, -1);
  }

  private static int resolveDimensionPixelSizeOr(Context ctx, @AttrRes int attr, int defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      return a.getDimensionPixelSize(0, defValue);
    } finally {
      a.recycle();
    }
  }

  public static Drawable resolveDrawable(Context ctx, @AttrRes int attr) {
    return resolveDrawableOr(ctx, attr, null);
  }

  private static Drawable resolveDrawableOr(Context ctx, @AttrRes int attr, Drawable defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      Drawable d = a.getDrawable(0);
      return d != null ? d : defValue;
    } finally {
      a.recycle();
    }
  }

  public static Alignment resolveGravity(Context ctx, @AttrRes int attr, Alignment defValue) {
    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      // The default is converted to its integer so that an unset attribute maps back to defValue.
      int gravity = a.getInt(0, gravityToInt(defValue));
      switch (gravity) {
        case 1:
          return Alignment.CENTER;
        case 2:
          return Alignment.END;
        case 0:
        default:
          return Alignment.START;
      }
    } finally {
      a.recycle();
    }
  }

  public static String resolveString(Context ctx, @AttrRes int attr) {
    TypedValue tv = new TypedValue();
    // Follows references to the final value; tv.string is null when the attribute is unset or
    // holds no string, and null is then returned.
    ctx.getTheme().resolveAttribute(attr, tv, true);
    return (String) tv.string;
  }

  public static void setBackground(View v, Drawable d) {
    v.setBackground(d);
  }

  public static void showKeyboard(@NonNull DialogInterface d,
      @NonNull DialogHost.ContextProvider host) {
    DialogHost ui = (DialogHost) d;
    if (ui.getInputView() == null) return;

    // Posted so focus and the soft input request run after the view is attached and laid out.
    ui.getInputView().post(new Runnable() {
      @Override public void run() {
        ui.getInputView().requestFocus();
        InputMethodManager im =
            (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        im.showSoftInput(ui.getInputView(), InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

  @ColorInt public static int getColor(Context ctx, @ColorRes int id) {
    return ContextCompat.getColor(ctx, id);
  }
}
