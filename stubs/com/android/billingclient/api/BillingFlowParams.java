// Stand-in for Google Play Billing (see README): what a purchase flow buys, and for whom.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String accountId;
    String profileId;
    List<b> products;

    public static Builder a() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder b(String accountId) { params.accountId = accountId; return this; }
        public Builder c(String profileId) { params.profileId = profileId; return this; }
        public Builder d(List<b> products) { params.products = products; return this; }
        public BillingFlowParams a() { return params; }
    }

    public static class b {
        ProductDetails productDetails;

        public static ProductBuilder a() { return new ProductBuilder(); }
    }

    public static class ProductBuilder {
        private final b product = new b();

        public ProductBuilder c(ProductDetails productDetails) { product.productDetails = productDetails; return this; }
        // The plan's offer token: each subscription of the catalog has one plan.
        public ProductBuilder b(String offerToken) { return this; }
        public b a() { return product; }
    }
}
