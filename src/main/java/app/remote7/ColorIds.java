package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of color resource ids so other code can reference them as constants.
 */
public final class ColorIds {
    /**
     * border_default and border_error are both color resources. Renaming either one breaks this
     * line at build time.
     */
    public static final int border_default = R.color.border_default;
    public static final int border_error = R.color.border_error;
}
