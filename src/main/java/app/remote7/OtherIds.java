/*
 * Gathers integer constants: two fixed numbers plus the dialog and loading dialog styles from the
 * generated R class.
 */
package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

public final class OtherIds {

    public static final int resIdFirst;
    public static final int resIdSecond;
    public static final int dialogTheme;
    public static final int loadingDialogTheme;

    static {
        resIdFirst = 2131624147;
        resIdSecond = 2131624148;
        dialogTheme = R.style.DialogTheme;
        loadingDialogTheme = R.style.LoadingDialogTheme;
    }

}
