/*
 * Sends a Firebase "purchase" event for a game bill, with the price passed as text.
 */
package com.talvemex.fqgamesdk.utils;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGameHandler;

public class PurchaseEvent {

    // Reports the game's paid bill to Firebase.
    public static void log(PaymentInfo paymentInfo, String price, String currency) {
        // The names string and the values match by position: transaction_id gets the bill number
        // and uid gets the bill's uid.
        FqGameHandler.commitFireBaseEvent("purchase", FqGameHandler.report("transaction_id,uid,value,currency",
                paymentInfo.getCpBillNo(), paymentInfo.getUid(), price, currency));
    }
}
