// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the listener of a
// banner or an ad loader. Every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
