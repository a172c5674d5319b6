/*
 * Loads one adaptive anchored banner ad into a LinearLayout once that layout has been laid out.
 * attach first looks for an existing banner view; if there is none, a global-layout listener runs
 * loadBanner and then addAdView, only once thanks to the loaded flag. The banner stays invisible
 * until the SDK reports a loaded ad, and release detaches the listener and destroys the view. The
 * activity is held weakly and dereferenced on each use, so every call assumes it is still alive.
 */
package ads.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

import config.AdStrings;

public class BannerAdLoader {

    /**
     * Set on the first layout pass so later passes don't build a second banner; release does not
     * reset it.
     */
    private boolean loaded = false;
    private WeakReference<Activity> activityRef;
    private AdView adView;
    private AdListener listener =  new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The view is created INVISIBLE in loadBanner and is shown only here, once an ad has
            // actually arrived.
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    public BannerAdLoader(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(activityRef.get().getApplicationContext());
    }

    private void addAdView(LinearLayout layout) {
        RelativeLayout.LayoutParams params = createLayoutParams();
        layout.addView(adView, params);
    }

    private AdSize createAdSize() {
        Display display = activityRef.get().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp. For example, 1080 px at density 2.75 gives 392.7, truncated to 392, from
        // which the SDK picks the banner height for the current orientation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activityRef.get(), adWidth);
    }

    private void loadBanner() {
        // Create the ad view.
        adView = new AdView(activityRef.get());
        // The same id that attach looks up, so a banner already added to the layout is found
        // rather than duplicated.
        adView.setId(123455);
        adView.setAdListener(listener);
        adView.setAdUnitId(activityRef.get().getResources().getString(AdStrings.bannerAdUnitId));
        adView.setAdSize(createAdSize());
        adView.setVisibility(View.INVISIBLE);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void release() {
        if (adView != null) {
            // The listener is cleared before destroy because onAdLoaded touches adView, which is
            // nulled right after.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    public void attach(final LinearLayout layout) {
        // The field takes whatever the lookup returns, an existing banner or null. A hit means
        // nothing else is registered.
        adView = layout.findViewById(123455);
        if (adView == null) {
            // The listener stays registered and fires on every layout pass; only the first pass
            // acts, because of the loaded flag.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(!loaded) {
                        loaded = true;
                        loadBanner();
                        addAdView(layout);
                    }
                }
            });
        } else {
            //has already been added
        }
    }

    public  RelativeLayout.LayoutParams createLayoutParams() {
        // WRAP_CONTENT in both directions, centered horizontally and aligned to the parent's
        // bottom.
        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        return adParams;
    }
}
