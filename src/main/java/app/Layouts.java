package app;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of layout resource ids so other code can reference them as constants.
 */
public final class Layouts {
    public static final int animatedDialog = R.layout.animated_dialog;
}
