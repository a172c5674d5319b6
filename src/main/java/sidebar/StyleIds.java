package sidebar;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Style resources of the drawer badges; DEFAULT_STYLE must be a <shape> drawable.
 */
public final class StyleIds {
    public static final int DEFAULT_STYLE = R.drawable.text_style_background;
}
