package com.talvemex.fqgamesdk.utils;

import com.android.billingclient.api.Purchase;
import com.talvemex.fqgamesdk.common.FqGameHandler;

public class GooglePurchaseEvent {

    // Reports the Google Play order of a delivered purchase to Firebase.
    public static void log(Purchase purchase, double price, String currency) {
        FqGameHandler.commitFireBaseEvent("google_purchase", FqGameHandler.report("google_order_id,product_id,value,currency",
                purchase.getOrderId(), purchase.getProducts().get(0), price, currency));
    }
}
