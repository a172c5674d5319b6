package app;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of style resource ids so other code can reference them as constants.
 */
public final class Styles {
    public static final int dialogTheme = R.style.DialogTheme;
}
