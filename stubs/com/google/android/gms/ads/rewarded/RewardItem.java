// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the reward a
// rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
