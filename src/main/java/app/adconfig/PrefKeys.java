package app.adconfig;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * String resource id of the rewarded ad unit.
 */
public final class PrefKeys {

    public static final int adUnitId = R.string.adUnitId;
    public static final int bannerAdUnitId = R.string.bannerAdUnitId;
    public static final int interstitialAdUnitId = R.string.interstitialAdUnitId;

}
