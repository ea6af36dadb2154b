/*
 * It receives the rewarded video's answers, and the tests expect onRewarded to come before
 * onAdClosed.
 */
package com.talvemex.fqgamesdk.result;

public interface OnAdVideoRewardListener {

    void onRewarded();

    void onAdClosed();

    void onAdFailed(String message);
}
