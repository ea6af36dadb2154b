// Stand-in for Google Mobile Ads (see README): an ad loads when its unit id is set, else it fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(String error) {}

    static <T> void load(String adUnitId, AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) callback.onAdFailedToLoad("No ad unit id");
            else callback.onAdLoaded(ad);
        });
    }
}
