// Stand-in for Google Mobile Ads (see README): an ad loads when its unit id is set.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}

    static <T> void load(String adUnitId, AdLoadCallback<T> callback, T ad) {
        if (!TextUtils.isEmpty(adUnitId)) new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }
}
