// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the result of an
// interstitial load. Every method does nothing unless overridden.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
