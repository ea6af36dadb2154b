// Stand-in for Google Play Billing (see README): the products to describe, by id and type.
package com.android.billingclient.api;

import java.util.List;

public class n {
    List<b> products;

    public static Builder a() { return new Builder(); }

    public static class Builder {
        private final n params = new n();

        public Builder b(List<b> products) { params.products = products; return this; }
        public n a() { return params; }
    }

    public static class b {
        String productId;
        String productType;

        public static ProductBuilder a() { return new ProductBuilder(); }
    }

    public static class ProductBuilder {
        private final b product = new b();

        public ProductBuilder b(String productId) { product.productId = productId; return this; }
        public ProductBuilder c(String productType) { product.productType = productType; return this; }
        public b a() { return product; }
    }
}
