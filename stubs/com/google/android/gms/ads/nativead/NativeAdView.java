// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the view a native
// ad is shown in, a plain FrameLayout that holds the ad and its asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Only stored; the SDK's view also registers the ad for click tracking.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
