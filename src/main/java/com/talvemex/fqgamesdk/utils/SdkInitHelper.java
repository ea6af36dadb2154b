package com.talvemex.fqgamesdk.utils;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

// Starts the ad SDK and reports when it is ready.
public class SdkInitHelper {

    private static final SdkInitHelper instance = new SdkInitHelper();

    public interface InitCallback {
        void onComplete();
    }

    public static SdkInitHelper getInstance() {
        return instance;
    }

    public void init(Activity activity, InitCallback callback) {
        MobileAds.initialize(activity, callback::onComplete);
    }
}
