// Stand-in for Google Play Billing (see README): the purchase to acknowledge, by its token.
package com.android.billingclient.api;

public class b {
    String purchaseToken;

    public static b b() { return new b(); }
    public b b(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }
    public b a() { return this; }
}
