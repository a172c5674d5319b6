package config;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * String resource id of the banner ad unit.
 */
public final class AdStrings {

    /**
     * This is an R.string id, not the unit id text; resolve it with getString before use.
     */
    public static final int bannerAdUnitId = R.string.bannerAdUnitId;

}
