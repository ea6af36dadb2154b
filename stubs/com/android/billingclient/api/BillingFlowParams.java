// Stand-in for Google Play Billing (see README).
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike Play Billing, each newBuilder returns the params object itself, build returns it
 * unchecked, and setOfferToken drops its token.
 */
public class BillingFlowParams {
    String accountId;
    String profileId;
    List<ProductDetailsParams> products;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setObfuscatedAccountId(String accountId) { this.accountId = accountId; return this; }
    public BillingFlowParams setObfuscatedProfileId(String profileId) { this.profileId = profileId; return this; }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) { this.products = products; return this; }
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }
        // Each subscription of the catalog has one plan.
        public ProductDetailsParams setOfferToken(String offerToken) { return this; }
        public ProductDetailsParams build() { return this; }
    }
}
