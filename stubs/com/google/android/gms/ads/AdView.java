// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): a banner view, a
// plain FrameLayout. No ad ever fills: each load ends, on the main looper, in the listener's
// onAdFailedToLoad with the no-fill error.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * An unset size or unit id passes here; the SDK's AdView throws.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener set when the answer comes is told; a destroyed view has none.
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
