// Stand-in for Google Play Billing (see README): a product of the catalog in stubs/sdkserver.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import sdkserver.Catalog;

public class ProductDetails {
    private final String[] product;

    ProductDetails(String[] product) { this.product = product; }

    public String a() { return product[Catalog.DESCRIPTION]; }
    public Price b() { return new Price(); }
    public String c() { return product[Catalog.NAME]; }
    public String d() { return product[Catalog.TYPE]; }
    // A subscription's one plan; null for an in-app product.
    public List<Offer> e() { return "subs".equals(d()) ? Collections.singletonList(new Offer()) : null; }
    public String f() { return product[Catalog.ID]; }

    public class Price {
        public long a() { return Long.parseLong(product[Catalog.PRICE_MICROS]); }
        public String b() { return product[Catalog.CURRENCY]; }
    }

    public class Offer {
        public String a() { return f() + "-plan"; }
        public Phases b() { return new Phases(); }
    }

    public class Phases {
        public List<Price> a() { return Collections.singletonList(new Price()); }
    }
}
