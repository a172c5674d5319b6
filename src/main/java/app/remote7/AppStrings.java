package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of string resource ids so other code can reference them as constants.
 */
public final class AppStrings {

    public static final int billing_unavailable = R.string.billing_unavailable;

}
