// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the size of a
// banner, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner as wide as asked; its height is the standard banner's, since
     * no ad ever comes to be measured.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }
}
