// Stand-in for Google Play Billing (see README): connects where the Play Store app is installed, sells
// stubs/sdkserver/Catalog, answers unpaid (USER_CANCELED, 1) and ITEM_ALREADY_OWNED (7) until consumed.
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
    /**
     * This function stands in for Play's purchase dialog and decides each answer; the library has
     * no such hook.
     */
    public static Function<Purchase, BillingResult> sheet = purchase -> new BillingResult(1, "User canceled");

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener purchasesUpdatedListener;

    public interface Listener<T> {
        void onResponse(BillingResult billingResult, T value);
    }

    public interface AcknowledgeListener {
        void onResponse(BillingResult billingResult);
    }

    private BillingClient(Context context) { this.context = context; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(context); }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient setListener(PurchasesUpdatedListener listener) { purchasesUpdatedListener = listener; return this; }
    /**
     * Unlike the library's build(), this does not check that a purchases-updated listener was set.
     */
    public BillingClient build() { return this; }
    /**
     * Only the listener is dropped and later calls still answer, whereas the library's ended
     * client answers SERVICE_DISCONNECTED.
     */
    public void endConnection() { purchasesUpdatedListener = null; }

    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult result = new BillingResult(0, "");
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            result = new BillingResult(3, "Google Play Store is not installed");
        }
        BillingResult connection = result;
        main.post(() -> stateListener.onBillingSetupFinished(connection));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.products.get(0).productDetails;
        Purchase purchase = new Purchase(product.getProductId(), product.getProductType(), params.accountId, params.profileId);
        PurchasesUpdatedListener listener = purchasesUpdatedListener;
        main.post(() -> {
            for (Purchase ownedPurchase : owned) {
                if (ownedPurchase.getProducts().equals(purchase.getProducts())) {
                    listener.onPurchasesUpdated(new BillingResult(7, "Item already owned"), null);
                    return;
                }
            }
            BillingResult answer = sheet.apply(purchase);
            if (answer.getResponseCode() == 0) owned.add(purchase);
            listener.onPurchasesUpdated(answer, answer.getResponseCode() == 0 ? Collections.singletonList(purchase) : null);
        });
        return new BillingResult(0, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, Listener<List<ProductDetails>> listener) {
        List<ProductDetails> products = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String[] row = Catalog.find(product.productId);
            if (row != null && row[Catalog.TYPE].equals(product.productType)) products.add(new ProductDetails(row));
        }
        main.post(() -> listener.onResponse(new BillingResult(0, ""), products));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, Listener<List<Purchase>> listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) purchases.add(purchase);
        }
        main.post(() -> listener.onResponse(new BillingResult(0, ""), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgeListener listener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        main.post(() -> listener.onResponse(new BillingResult(purchase != null ? 0 : 8, "")));
    }

    public void consumeAsync(ConsumeParams params, Listener<String> listener) {
        BillingResult result = new BillingResult(owned.remove(find(params.purchaseToken)) ? 0 : 8, "");
        main.post(() -> listener.onResponse(result, params.purchaseToken));
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
