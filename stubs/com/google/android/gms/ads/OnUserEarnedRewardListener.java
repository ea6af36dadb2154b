// Stand-in for Google Mobile Ads (see README): hears the reward of a rewarded ad.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward();
}
