package res;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of layout resource ids so other code can reference them as constants.
 */
public final class Layouts {
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int nativeAdItem = R.layout.native_ad_item;
}
