// Stand-in for Google Play Billing (see README): hears the billing connection set up or lost.
package com.android.billingclient.api;

public interface e {
    void a(f billingResult);
    void onBillingServiceDisconnected();
}
