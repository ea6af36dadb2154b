package com.talvemex.fqgamesdk.utils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FbPurchaseEvent {

    // Reports a delivered purchase to Facebook's app events.
    public static void log(double price, String currency) {
        AppEventsLogger.newLogger(ResourceUtils.getContext()).logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
    }
}
