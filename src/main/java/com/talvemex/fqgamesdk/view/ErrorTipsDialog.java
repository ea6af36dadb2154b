/*
 * A plain alert dialog that shows the given message; no buttons are added here.
 */
package com.talvemex.fqgamesdk.view;

import android.app.AlertDialog;
import android.content.Context;

public class ErrorTipsDialog extends AlertDialog {

    public ErrorTipsDialog(Context context, String text) {
        super(context);
        setMessage(text);
    }
}
