package res;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of color resource ids so other code can reference them as constants.
 */
public final class ColorRes {
    public static final int textColor = R.color.textColor;
}
