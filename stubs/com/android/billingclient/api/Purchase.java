// Stand-in for Google Play Billing (see README).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    final String productType;
    private final String productId;
    private final String accountId;
    private final String profileId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String orderId = "GPA." + purchaseToken.substring(0, 8);
    boolean acknowledged;

    Purchase(String productId, String productType, String accountId, String profileId) {
        this.productId = productId;
        this.productType = productType;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    /**
     * Never null, though Play Billing returns null when neither id was set.
     */
    public Ids getAccountIdentifiers() { return new Ids(); }
    /**
     * Lacks the purchase token and other fields of Play Billing's JSON.
     */
    public String getOriginalJson() { return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\"}"; }
    public String getOrderId() { return orderId; }
    public List<String> getProducts() { return Collections.singletonList(productId); }
    // 1: purchased; the stand-in makes no pending purchases.
    public int getPurchaseState() { return 1; }
    public String getPurchaseToken() { return purchaseToken; }
    public boolean isAcknowledged() { return acknowledged; }

    public class Ids {
        public String getObfuscatedProfileId() { return profileId; }
        public String getObfuscatedAccountId() { return accountId; }
    }
}
