// Stand-in for Facebook's app events (see README): each event is written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { logEvent(eventName, null); }
    public void logEvent(String eventName, Bundle parameters) { Log.i("AppEventsLogger", "event " + eventName + " " + parameters); }
    public void logPurchase(BigDecimal amount, Currency currency) { Log.i("AppEventsLogger", "purchase " + amount + " " + currency); }
}
