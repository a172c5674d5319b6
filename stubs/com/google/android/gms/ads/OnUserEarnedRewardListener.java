// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): told when the user
// has earned the reward of a rewarded ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
