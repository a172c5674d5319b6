/*
 * Turns a choice from a selection dialog into either a decline or a rewarded-ad sequence.
 * onSelected maps index 0 to the callback's onDeclined and index 1 to showing a loading dialog
 * while RewardedAdLoader fetches an ad; other indexes do nothing. When the ad loads the dialog
 * closes and the ad is shown, and earning its reward records it in settings, calls onRewarded and
 * shows a toast. A failed load only closes the dialog.
 */
package app.rewardedads;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.remote7.AppStrings;
import app.remote7.MainController;
import ui.loading.AnimatedDialog;
import ui.dialogs.MembershipDialog;

public class RewardedAdFlow implements MembershipDialog.SelectionListener, AnimatedDialog.DialogListener, RewardedAdLoader.LoadCallback {
   private final RewardCallback listener;
   private final Activity activity;
   /**
    * Created in startAdFlow; showDialog and both load callbacks use it, so they rely on
    * startAdFlow having run first.
    */
   private AnimatedDialog dialog;

   public RewardedAdFlow(RewardCallback listener, Activity activity) {
      this.listener = listener;
      this.activity = activity;
   }

   @Override
   public void onSelected(int index) {
      if (index == 0) {
         this.declineReward();
      } else if (index == 1) {
         this.startAdFlow();
      }
   }

   public String getQuestion() {
      return "Do you have a smart device?";
   }

   private void startAdFlow() {
      this.dialog = new AnimatedDialog(this.activity, this);
      this.dialog.setup(false, "animation_unnerving_old_man.json");
      this.dialog.showLoading(this.activity.getString(AppStrings.loadingRewardedAd));
      (new RewardedAdLoader()).loadAd(null, this.activity, this);
      this.dialog.getAnimationView().setScale(0.5F);
      this.dialog.show();
      this.dialog.playAnimation();
   }

   @Override
   public void onLoadFailed(LoadAdError error, String id) {
      // No ad to show: the loading dialog closes and no reward is granted.
      this.dialog.dismiss();
   }

   @Override
   public void onLoaded(RewardedAd ad) {
      this.dialog.dismiss();
      // The reward is granted only from the ad's earned-reward callback, not when the ad merely
      // shows or closes.
      ad.show(this.activity, (item) -> {
         this.grantReward(item);
      });
   }

   private void grantReward(RewardItem rewardItem) {
      MainController.getSettings().onRewardEarned();
      this.listener.onRewarded();
      Toast.makeText(this.activity, this.activity.getString(AppStrings.rewardGranted), Toast.LENGTH_LONG).show();
   }

   private void declineReward() {
      this.listener.onDeclined();
   }

   @Override
   public void onResult(boolean isDismissOnly) {
   }

   @Override
   public void onCancel() {
   }

   @Override
   public String getLoadingText() {
      return this.activity.getString(AppStrings.loadingRewardedAd);
   }

   public void showDialog() {
      this.dialog.show();
   }

   public interface RewardCallback {
      void onDeclined();

      void onRewarded();
   }
}
