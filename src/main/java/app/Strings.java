package app;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of string resource ids so other code can reference them as constants.
 */
public final class Strings {
    public static final int messageAfter = R.string.messageAfter;
    public static final int messageError = R.string.messageError;
}
