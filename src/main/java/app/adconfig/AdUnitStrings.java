package app.adconfig;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * String resource ids of the rewarded, banner and interstitial ad units.
 */
public final class AdUnitStrings {

    public static final int adUnitId = R.string.adUnitId;
    public static final int bannerAdUnitId = R.string.bannerAdUnitId;
    public static final int interstitialAdUnitId = R.string.interstitialAdUnitId;

}
