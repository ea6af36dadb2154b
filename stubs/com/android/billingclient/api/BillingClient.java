// Stand-in for Google Play Billing (see README). It connects where the Play Store app is installed,
// describes the products of stubs/sdkserver/Catalog and answers unpaid: a launched flow reports the
// player's answer on the purchase sheet, USER_CANCELED (1). A purchase that went through stays owned
// until it is consumed; buying it again answers ITEM_ALREADY_OWNED (7).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import sdkserver.Catalog;

public class BillingClient {
    public static final List<Purchase> owned = new ArrayList<>();
    public static Function<Purchase, f> sheet = purchase -> new f(1, "User canceled");

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private m purchasesUpdatedListener;

    public interface Listener<T> {
        void a(f billingResult, T value);
    }

    public interface AcknowledgeListener {
        void a(f billingResult);
    }

    private BillingClient(Context context) { this.context = context; }

    public static BillingClient e(Context context) { return new BillingClient(context); }
    // Pending purchases enabled.
    public BillingClient b() { return this; }
    public BillingClient d(m listener) { purchasesUpdatedListener = listener; return this; }
    public BillingClient a() { return this; }
    public void c() { purchasesUpdatedListener = null; }

    public void h(e stateListener) {
        f result = new f(0, "");
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            result = new f(3, "Google Play Store is not installed");
        }
        f connection = result;
        main.post(() -> stateListener.a(connection));
    }

    public f d(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.products.get(0).productDetails;
        Purchase purchase = new Purchase(product.f(), product.d(), params.accountId, params.profileId);
        m listener = purchasesUpdatedListener;
        main.post(() -> {
            for (Purchase ownedPurchase : owned) {
                if (ownedPurchase.e().equals(purchase.e())) {
                    listener.onPurchasesUpdated(new f(7, "Item already owned"), null);
                    return;
                }
            }
            f answer = sheet.apply(purchase);
            if (answer.b() == 0) owned.add(purchase);
            listener.onPurchasesUpdated(answer, answer.b() == 0 ? Collections.singletonList(purchase) : null);
        });
        return new f(0, "");
    }

    public void f(n params, Listener<List<ProductDetails>> listener) {
        List<ProductDetails> products = new ArrayList<>();
        for (n.b product : params.products) {
            String[] row = Catalog.find(product.productId);
            if (row != null && row[Catalog.TYPE].equals(product.productType)) products.add(new ProductDetails(row));
        }
        main.post(() -> listener.a(new f(0, ""), products));
    }

    public void g(o params, Listener<List<Purchase>> listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) purchases.add(purchase);
        }
        main.post(() -> listener.a(new f(0, ""), purchases));
    }

    public void a(b params, AcknowledgeListener listener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        main.post(() -> listener.a(new f(purchase != null ? 0 : 8, "")));
    }

    public void b(g params, Listener<String> listener) {
        f result = new f(owned.remove(find(params.purchaseToken)) ? 0 : 8, "");
        main.post(() -> listener.a(result, params.purchaseToken));
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.g().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
