package com.talvemex.fqgamesdk.utils;

import android.widget.Toast;

public class throws_ {

    // Shows the text in a toast.
    public static void if__2(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
