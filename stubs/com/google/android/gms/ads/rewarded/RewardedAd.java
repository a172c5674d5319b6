// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): a rewarded ad. No
// ad ever fills: each load ends, on the main looper, in the callback's onAdFailedToLoad with the
// no-fill error, so no RewardedAd is ever handed out.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
