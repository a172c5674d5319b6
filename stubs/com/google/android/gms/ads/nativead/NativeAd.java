// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): a native ad. No ad
// ever fills, so none is ever handed to an OnNativeAdLoadedListener.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getCallToAction();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
