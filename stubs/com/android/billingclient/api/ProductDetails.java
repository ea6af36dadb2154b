// Stand-in for Google Play Billing (see README).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import sdkserver.Catalog;

public class ProductDetails {
    private final String[] product;

    ProductDetails(String[] product) { this.product = product; }

    public String getDescription() { return product[Catalog.DESCRIPTION]; }
    /**
     * Never null here, even for a subscription, where Play Billing returns null.
     */
    public Price getOneTimePurchaseOfferDetails() { return new Price(); }
    public String getName() { return product[Catalog.NAME]; }
    public String getProductType() { return product[Catalog.TYPE]; }
    // A subscription's one plan; null for an in-app product.
    public List<Offer> getSubscriptionOfferDetails() { return "subs".equals(getProductType()) ? Collections.singletonList(new Offer()) : null; }
    public String getProductId() { return product[Catalog.ID]; }

    public class Price {
        public long getPriceAmountMicros() { return Long.parseLong(product[Catalog.PRICE_MICROS]); }
        public String getPriceCurrencyCode() { return product[Catalog.CURRENCY]; }
    }

    public class Offer {
        public String getOfferToken() { return getProductId() + "-plan"; }
        public Phases getPricingPhases() { return new Phases(); }
    }

    public class Phases {
        public List<Price> getPricingPhaseList() { return Collections.singletonList(new Price()); }
    }
}
