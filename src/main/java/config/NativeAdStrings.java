package config;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * String resource id of the native ad unit.
 */
public final class NativeAdStrings {

    /**
     * This is an R.string id, not the unit id text; resolve it with getString before use.
     */
    public static final int nativeAdUnitId = R.string.nativeAdUnitId;

}
