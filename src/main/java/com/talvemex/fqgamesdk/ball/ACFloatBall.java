package com.talvemex.fqgamesdk.ball;

import android.app.Activity;
import android.widget.ImageView;

import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.utils.BrowserUtils;

import java.util.Locale;

// The float ball: a tap opens the user centre page in the device's language.
public class ACFloatBall extends ImageView {

    public ACFloatBall(Activity activity) {
        super(activity);
        setImageResource(ResourceUtils.getIdentifier("fq_float_ball", "drawable"));
        setOnClickListener(view -> BrowserUtils.openUrl(activity, String.format(UrlConfig.webUrl, Locale.getDefault().getLanguage())));
    }
}
