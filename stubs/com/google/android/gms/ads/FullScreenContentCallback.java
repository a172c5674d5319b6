// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the callback of a
// full-screen ad. Every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
