/*
 * Loads one rewarded ad with a default request, using the ad unit id from resources, and relays
 * the outcome to a LoadCallback. The id argument is not part of the request; it is only handed
 * back in onLoadFailed.
 */
package app.rewardedads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.adconfig.AdUnitStrings;

public class RewardedAdLoader {
   public void loadAd(final String id, Activity activity, final RewardedAdLoader.LoadCallback callback) {
      AdRequest adRequest = (new AdRequest.Builder()).build();
      RewardedAd.load(activity, activity.getResources().getString(AdUnitStrings.adUnitId), adRequest, new RewardedAdLoadCallback() {
         @Override
         public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            callback.onLoadFailed(adError, id);
         }

         @Override
         public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            callback.onLoaded(rewardedAd);
         }
      });
   }

   /**
    * Package-private, so only classes in this package can implement it.
    */
   interface LoadCallback {
      void onLoaded(RewardedAd ad);

      void onLoadFailed(LoadAdError error, String id);
   }
}
