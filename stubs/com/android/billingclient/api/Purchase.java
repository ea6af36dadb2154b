// Stand-in for Google Play Billing (see README): a purchase made on the Play account.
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

    // The account (the SDK's uid) and profile (the server's order) that the flow named.
    public Ids a() { return new Ids(); }
    public String b() { return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\"}"; }
    public String d() { return orderId; }
    public List<String> e() { return Collections.singletonList(productId); }
    // 1: purchased; the stand-in makes no pending purchases.
    public int f() { return 1; }
    public String g() { return purchaseToken; }
    public boolean i() { return acknowledged; }

    public class Ids {
        public String a() { return profileId; }
        public String b() { return accountId; }
    }
}
