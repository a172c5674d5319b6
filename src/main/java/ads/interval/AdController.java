/*
 * Manages one banner ad and interstitial ads for an activity, and decides when an interstitial
 * appears based on user actions. The constructor initializes the Mobile Ads SDK and reads interval
 * settings. attachBanner reuses or creates the banner in the given layout and starts loading an
 * interstitial. Each onAction call counts an action, restarts any pending countdown and may
 * schedule a new one, either because enough time has passed since loadSettings or because the
 * action count hit a multiple of the action interval. When a countdown finishes, a loaded
 * interstitial is shown; dismissing it loads the next one, and load, show and close events go to
 * AdCallbacks.
 */
package ads.interval;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.adconfig.AdUnitStrings;
import app.remote.ActivityUtils;
import app.remote7.MainController;

import java.lang.ref.WeakReference;

public class AdController {

    /**
     * Held weakly so the controller does not keep the activity alive; get() returns null once the
     * activity is collected, which onFinish checks before showing.
     */
    private WeakReference<Activity> activityRef;
    private AdView bannerView;
    private final String configKey;
    /**
     * Non-null only while a countdown is pending, because onFinish sets it back to null;
     * restartTimer relies on this to do nothing when no countdown is pending.
     */
    private CountDownTimer countDownTimer;
    private AdCallbacks callbacks;
    /**
     * Raised by onAction and addActions, and reset to 0 only when the time-based path schedules an
     * interstitial.
     */
    private int actionCount;
    /**
     * Non-null means a loaded interstitial that has not been shown yet; it is cleared when shown,
     * dismissed, failed to show or destroyed.
     */
    private InterstitialAd interstitialAd;
    private AdsIntervalProvider intervalProvider;
    /**
     * Compared against a difference of System.currentTimeMillis values, so it is read as
     * milliseconds.
     */
    private int minInterval;
    /**
     * Zero turns off the action-count path in maybeShowInterstitial, which also avoids a modulo by
     * zero.
     */
    private int actionInterval;
    private int intervalDelay;
    /**
     * Set only by loadSettings, so the time-based check measures from the last settings load.
     */
    private long lastAdTime;
    private final AdSize adSize;

    public AdController(Activity act,AdCallbacks callbacks,String configKey) {
        this.configKey = configKey;
        this.activityRef = new WeakReference<>(act);
        MobileAds.initialize(this.activityRef.get().getApplicationContext());
        adSize = AdSize.BANNER;
        intervalProvider = new AdsIntervalProvider();
        this.callbacks = callbacks;
        loadSettings(configKey,false);
    }

    public interface AdCallbacks {
        void onAdLoadResult(boolean loaded);
        void onAdClosed();
        void onAdShown();
    }


    /**
     * Raised each time maybeShowInterstitial schedules an interstitial; once it is above zero,
     * isIntervalElapsed always returns false.
     */
    private int pendingLoads = 0;

    private void addBannerView(LinearLayout layout) {
        final RelativeLayout.LayoutParams params = createBannerLayoutParams();

        layout.addView(bannerView, params);
    }

    private boolean isIntervalElapsed() {
        // Time-based display applies only until an interstitial has been scheduled.
        if ( pendingLoads > 0 ) return false;

        long currentTime = System.currentTimeMillis();

        // Strictly greater: with minInterval 30000 and lastAdTime 1000, a time of 31000 gives
        // 30000 and false, while 31001 gives true.
        return ( ( currentTime - lastAdTime ) > this.minInterval );
    }


    /**
     * Created as a field initializer, so it exists before the constructor body runs; it only
     * forwards the banner load result to callbacks.
     */
    private final AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
            super.onAdFailedToLoad(loadError);
            callbacks.onAdLoadResult(false);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            callbacks.onAdLoadResult(true);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };


    /**
     * The fixed id 12345 lets attachBanner find a banner already in the layout with findViewById
     * instead of adding a second one.
     */
    private void createBanner() {
        bannerView = new AdView(activityRef.get());
        bannerView.setId(12345);
        bannerView.setAdListener(bannerListener);
        bannerView.setAdUnitId(activityRef.get().getResources().getString(AdUnitStrings.bannerAdUnitId));
        bannerView.setAdSize(AdSize.BANNER);
        // INVISIBLE still takes layout space; the load below starts at once and its result arrives
        // through bannerListener.
        bannerView.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    /**
     * Loads asynchronously. On success it stores the ad and attaches interstitialCallback so that
     * dismissal loads the next one. On failure this method makes no retry.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Activity act = activityRef.get();
        InterstitialAd.load(act,
                act.getResources()
                        .getString(AdUnitStrings.interstitialAdUnitId),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(
                            @NonNull InterstitialAd ad) {
                        AdController.this.interstitialAd = ad;
                        AdController.this.interstitialAd.setFullScreenContentCallback(
                                AdController.this.interstitialCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(
                            @NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    private FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Clears the shown ad before loading a replacement, and notifies the caller only after
            // the new load has started.
            AdController.this.interstitialAd = null;
            AdController.this.loadInterstitial();
            callbacks.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(
                @NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            AdController.this.interstitialAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Cleared as soon as it is shown, so a later countdown cannot show the same ad again;
            // a new one is loaded only on dismissal.
            AdController.this.interstitialAd = null;
            callbacks.onAdShown();
        }
    };

    /**
     * Each action pushes a pending interstitial back by a full intervalDelay, because the old
     * countdown is cancelled and a fresh one is started.
     */
    private void restartTimer() {
        if ( countDownTimer == null ) return;

        countDownTimer.cancel();
        scheduleInterstitial();
    }

     private void scheduleInterstitial() {
        // The same value is passed for both durations and onTick is empty, so only the finish
        // matters.
        countDownTimer = ActivityUtils.createCountDownTimer(intervalDelay, intervalDelay, new ActivityUtils.TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The ad is checked again at finish time, because the time-based path schedules
                // even when no interstitial is loaded; if there is none, this chance is dropped.
                if (interstitialAd != null && activityRef.get() != null) {
                    interstitialAd.show(activityRef.get());
                }
                countDownTimer = null;
            }
        });
        countDownTimer.start();
    }

    /**
     * There are two triggers. With actionInterval 5, a count of 10 passes 10 % 5 == 0 and
     * schedules only if an ad is loaded; the time path schedules regardless and resets the count.
     */
    private void maybeShowInterstitial() {
        if( isIntervalElapsed() )
        {
            pendingLoads++;
            scheduleInterstitial();
            this.actionCount = 0;
        }
        else if( actionCount != 0 && actionInterval != 0  && actionCount % actionInterval == 0 )
        {
            if ( interstitialAd != null )
            {
                pendingLoads++;
                scheduleInterstitial();
            }
        }
    }


    /**
     * Detaches the listener before destroy so no late load event reaches callbacks; the
     * interstitial's callback is removed for the same reason.
     */
    public void destroyAds(RelativeLayout adview) {
        adview.removeView(bannerView);
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.destroy();
            bannerView = null;
        }

        if (interstitialAd == null) return;

        interstitialAd.setFullScreenContentCallback(null);
        interstitialAd = null;
    }


    /**
     * Reuses a banner already present under id 12345, for example when the same layout is attached
     * again; an interstitial load starts on every call.
     */
    public void attachBanner(LinearLayout adview) {
        bannerView = adview.findViewById(12345);
        if (bannerView == null) {
            createBanner();
            addBannerView(adview);
        }
        loadInterstitial();
    }

    /**
     * The order matters: the count is raised first, so the modulo check sees this action, and any
     * pending countdown is restarted before a new one may be scheduled.
     */
    public void onAction() {
        actionCount ++;
        restartTimer();
        maybeShowInterstitial();
    }

    public RelativeLayout.LayoutParams createBannerLayoutParams() {
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    /**
     * Resets the time baseline, picks a random countdown delay from the two settings values, and
     * takes the two intervals from the provider, with B for time and A for actions.
     */
    public void loadSettings(String config,boolean applyAppStartSoftener) {
        lastAdTime = System.currentTimeMillis();
        intervalDelay = ActivityUtils.randomInt(MainController.getSettings().getMinItems(), MainController.getSettings().getPageSize());
        final AdsIntervalProvider.Intervals intervals = intervalProvider.intervalsFor(config,applyAppStartSoftener);
        minInterval = intervals.getIntervalB();
        actionInterval =  intervals.getIntervalA();
    }

    /**
     * Only adds to the count; nothing is scheduled until the next onAction checks it.
     */
    public void addActions(int count) {
        this.actionCount += count;
    }

    public AdView getBannerView() {
        return bannerView;
    }
}
