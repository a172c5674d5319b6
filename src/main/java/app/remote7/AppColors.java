package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of color resource ids so other code can reference them as constants.
 */
public final class AppColors {
    /**
     * The snack colors come in pairs of header and side, one pair for a failure and one for giving
     * up.
     */
    public static final int snackFailedHeader = R.color.snackFailedHeader;
    public static final int snackFailedSide = R.color.snackFailedSide;
    public static final int snackGaveUpHeader = R.color.snackGaveUpHeader;
    public static final int snackGaveUpSide = R.color.snackGaveUpSide;
}
