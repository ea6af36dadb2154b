// Stand-in for Google Play Billing (see README): the type of owned purchases to list, "inapp" or "subs".
package com.android.billingclient.api;

public class o {
    String productType;

    public static Builder a() { return new Builder(); }

    public static class Builder {
        private final o params = new o();

        public Builder b(String productType) { params.productType = productType; return this; }
        public o a() { return params; }
    }
}
