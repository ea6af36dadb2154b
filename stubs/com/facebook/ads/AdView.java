// Stand-in for Facebook Audience Network (see README): a banner, a plain blue strip, which loads when
// its placement id is set.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final String placementId;
    private boolean loaded;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(24, 119, 242));
        setHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> loaded = !TextUtils.isEmpty(placementId)); }
    public boolean isAdLoaded() { return loaded; }
}
