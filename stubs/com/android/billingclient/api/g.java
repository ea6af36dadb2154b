// Stand-in for Google Play Billing (see README): the purchase to consume, by its token.
package com.android.billingclient.api;

public class g {
    String purchaseToken;

    public static g b() { return new g(); }
    public g b(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }
    public g a() { return this; }
}
