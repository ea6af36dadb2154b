/*
 * Opens a URL in whichever app handles ACTION_VIEW; when no app does, startActivity throws
 * ActivityNotFoundException.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
