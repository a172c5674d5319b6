// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the result of a
// rewarded ad load. Every method does nothing unless overridden.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
