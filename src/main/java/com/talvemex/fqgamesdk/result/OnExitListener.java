/*
 * It answers the exit prompt with onConfirm or onCancel, one for each of its two buttons.
 */
package com.talvemex.fqgamesdk.result;

public interface OnExitListener {

    void onConfirm();

    void onCancel();
}
