/*
 * Shows short toasts through the application Context that ResourceUtils returns.
 */
package com.talvemex.fqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
