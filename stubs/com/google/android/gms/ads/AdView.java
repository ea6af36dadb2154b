// Stand-in for Google Mobile Ads (see README): a banner, a plain green strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdLoadCallback<AdView> adListener = new AdLoadCallback<AdView>() {};

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(46, 125, 50));
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdListener(AdLoadCallback<AdView> adListener) { this.adListener = adListener; }
    /**
     * With no unit id nothing happens, where Google Mobile Ads throws IllegalStateException.
     */
    public void loadAd(AdRequest request) { AdLoadCallback.load(adUnitId, adListener, this); }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
    }
}
