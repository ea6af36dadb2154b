/*
 * It receives the interstitial ad's answers: closed after showing, or failed with a message.
 */
package com.talvemex.fqgamesdk.result;

public interface OnAdInterListener {

    void onAdClosed();

    void onAdFailed(String message);
}
