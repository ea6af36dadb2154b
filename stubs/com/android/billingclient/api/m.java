// Stand-in for Google Play Billing (see README): hears how a launched purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void onPurchasesUpdated(f billingResult, List<Purchase> purchases);
}
