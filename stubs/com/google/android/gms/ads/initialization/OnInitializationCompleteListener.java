// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): told when
// MobileAds.initialize has completed.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
