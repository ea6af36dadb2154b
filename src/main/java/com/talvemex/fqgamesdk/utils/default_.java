package com.talvemex.fqgamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class default_ {

    // Opens the page in the browser.
    public static void do__9(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
