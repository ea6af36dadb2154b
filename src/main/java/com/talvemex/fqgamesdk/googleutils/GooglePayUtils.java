/*
 * Runs one in-game purchase from order creation to server delivery, through either the Google Play
 * billing sheet or a browser page supplied by the server. pay stores the activity, payment details
 * and a loading dialog, initialize connects a new BillingClient, and googlePayInit asks the server
 * for an order. queryProductDetails and googlePay then launch the sheet. Play reports the outcome
 * to onPurchasesUpdated, which runs each purchase through consumePurchase, queryProductDetails
 * again and sendConsumePurchase, whose sendToServer call completes delivery. isSub,
 * pendingPurchases and the billing client are shared across these asynchronous callbacks, and
 * payFail is the common exit that notifies the game and releases the client.
 */
package com.talvemex.fqgamesdk.googleutils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGooglePayCreatBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.BrowserUtils;
import com.talvemex.fqgamesdk.utils.FbPurchaseEvent;
import com.talvemex.fqgamesdk.utils.JsonUtils;
import com.talvemex.fqgamesdk.utils.LogUtils;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.utils.GooglePurchaseEvent;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.utils.PurchaseEvent;
import com.talvemex.fqgamesdk.view.ErrorTipsDialog;
import com.talvemex.fqgamesdk.view.LoadingDialog;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GooglePayUtils implements PurchasesUpdatedListener {

    /**
     * Created lazily by getInstance and then shared by every pay call, so the instance fields
     * below carry over from one payment to the next.
     */
    private static GooglePayUtils instance;
    /**
     * Set by pay and read by the completeness check, the order request and PurchaseEvent. Because
     * it is static, each new pay call replaces it.
     */
    private static PaymentInfo paymentInfo;
    private BillingClient billingClient;
    private Activity activity;
    private static final boolean isPaymentInfoComplete = true;
    private static final boolean isSetupSucess = false;
    /**
     * True while the player has been sent to a browser page instead of the billing sheet. onResume
     * uses it to close the loading dialog and release the billing client on return.
     */
    private boolean isJumpToWeb = false;
    private ErrorTipsDialog errorTipsDialog;
    private LoadingDialog loadingDialog;
    /**
     * Set from the server's order reply (getIsSub() == 1). It chooses "subs" or "inapp" for every
     * later billing query and chooses acknowledge over consume in consumePurchase.
     */
    private boolean isSub = false;
    /**
     * Number of purchases from one update or history query that have not yet been reported.
     * sendConsumePurchase counts it down and ends the connection at zero.
     */
    private int pendingPurchases;
    private static final String TAG = "FQSDK_LOG";

    public static int ACTIVITY_RESULT_PAUCHASE = 10001;

    public static GooglePayUtils getInstance() {
        if (instance == null) {
            instance = new GooglePayUtils();
        }
        return instance;
    }

    private void googlePay(@NonNull ProductDetails productDetails, String orderId) {

        LogUtils.d(TAG + " GP支付", "googlePay: " + productDetails.getName());
        List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
        if (isSub) {
            //订阅类型使用第一个订阅方案
            productList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
        } else {
            productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(GameConfig.uid)
                .setObfuscatedProfileId(orderId)
                .setProductDetailsParamsList(productList)
                .build();

        // This result only tells whether the sheet was launched. The purchase itself arrives later
        // in onPurchasesUpdated, so payResult below reflects the launch, not payment.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

        // ResponseCode 详见com.android.billingclient.api.BillingClient.BillingResponseCode

        String productName = productDetails.getName();
        String productId = productDetails.getProductId();
        String productType = productDetails.getProductType();
        String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        String productDescription = productDetails.getDescription();
        // Formats the local time with Chinese year, month and day labels, for example 2000年01月02日
        // 03:04:05.
        String payDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // Prices come in micros: 4990000 micros cast to float and divided by 1000000 gives the
        // string "4.99", which is parsed back to a double below.
        String price = String.valueOf((float) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000);
        // 0 表示成功
        boolean payResult = billingResult.getResponseCode() == 0;

        // A failure while logging is caught here so it cannot disturb a billing sheet that has
        // already been launched.
        try {
            FqGameHandler.logBeginCheckout(productName, productId, productType, currency, productDescription, productId, 1, payResult, payDate, Double.parseDouble(price));
        } catch (Exception e) {
            //发起结账事件报错
            LogUtils.e("发起结账事件报错");
        }
    }

    /**
     * Sends paymentInfo as JSON to the server to create an order. The reply decides whether to use
     * a browser payment page or the Play billing sheet.
     */
    private void googlePayInit() {
        String jsonStr = JsonUtils.getInstance().toJson(paymentInfo);

        RetrofitUtils.getInstance().googleCreatePay(jsonStr, new Observer<ResultContent<ResultGooglePayCreatBody>>() {
            @Override
            public void onNext(@NonNull ResultContent<ResultGooglePayCreatBody> resultGooglePayCreatBodyResultContent) {
                LogUtils.d(TAG + " GP测试", "resultGooglePayCreatBody: " + resultGooglePayCreatBodyResultContent.toString());
                //address非空走网页支付
                String address = resultGooglePayCreatBodyResultContent.getBody().getAddress();

                // isSub is set before the branch because queryProductDetails and consumePurchase
                // read it later to pick the product type.
                isSub = resultGooglePayCreatBodyResultContent.getBody().getIsSub() == 1;

                // The browser is used only when the address is non-empty and the item is not a
                // subscription. A subscription always goes to Play, even when an address is
                // present.
                if (address != null && !address.isEmpty() && !isSub) {
                    isJumpToWeb = true;
                    BrowserUtils.openUrl(activity, address);
                } else {
                    isJumpToWeb = false;
                    String responseCode = resultGooglePayCreatBodyResultContent.getHead().getResponseCode();
                    // "00000" is the server's success code, and sendToServer checks for it in the
                    // same way.
                    if ("00000".equals(responseCode)) {
                        JsonObject product = resultGooglePayCreatBodyResultContent.getBody().getProduct();
                        String orderId = resultGooglePayCreatBodyResultContent.getBody().getOrderId();
                        // String.valueOf on a JSON string element gives its quoted JSON text, so
                        // the quotes are removed, for example "\"coins_100\"" becomes coins_100.
                        String productid = String.valueOf(product.get("productId")).replace("\"", "");
                        LogUtils.d(TAG + " GP测试", "开始支付 orderId: " + orderId);
                        // With isGooglePay true and no purchase, the looked-up details go to
                        // googlePay to start the sheet.
                        queryProductDetails(productid, orderId, null, true);
                    } else {
                        //发起结账失败
                        payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "googlePayInit ResponseCode = " + resultGooglePayCreatBodyResultContent.getHead().getResponseCode() + "  " + resultGooglePayCreatBodyResultContent.getHead().getResponseMsg());
                    }
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                //发起结账失败
                LogUtils.d(TAG + " GP测试", "throwable: " + e.getMessage());
                // A network or parsing error fails the payment and shows the throwable's message
                // as the dialog detail.
                payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requires the bill number, amount and uid to be non-empty. On failure it shows a toast and
     * calls payFail, and pay then never connects billing.
     */
    private boolean isPaymentInfoComplete() {
        //校验订单号、金额和用户ID是否填写
        if (!TextUtils.isEmpty(paymentInfo.getCpBillNo()) && !TextUtils.isEmpty(paymentInfo.getOrderAmount()) && !TextUtils.isEmpty(paymentInfo.getUid())) {
            return true;
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getIdentifier("fill_in_completely", "string")));
            //发起结账失败
            payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("fill_in_completely", "string")), "");
            return false;
        }
    }

    /**
     * Handles the "already owned" response by fetching the purchases Play still holds for the
     * current product type. Each one goes through consumePurchase so it is finished and delivered.
     */
    private void queryHistory() {
        LogUtils.d(TAG, " Pay 补单消耗 ");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(isSub ? "subs" : "inapp").build(), (billingResult, list) -> {
            // The count is set before any consumption starts so that sendConsumePurchase can count
            // down the whole batch.
            pendingPurchases = list.size();
            for (Purchase purchase : list) {
                LogUtils.d(TAG, " Pay queryHistory 补单:" + purchase.getOriginalJson());
                consumePurchase(purchase);
            }
        });
    }

    /**
     * Looks up Play product details for one id, because both googlePay and sendConsumePurchase
     * need names and prices that only ProductDetails carries. isGooglePay picks the target. A
     * failed or empty lookup ends the payment through payFail.
     */
    private void queryProductDetails(String productId, String orderId, Purchase purchase, boolean isGooglePay) {
        // Query the product details using the productId
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // The product type comes from isSub, so googlePayInit must already have set it from the
        // server reply.
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(isSub ? "subs" : "inapp").build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // Check the productDetailsList and initiate the purchase flow if the product is available
            LogUtils.i(TAG, "queryProductDetailsAsync billingResult:" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0 && !productDetailsList.isEmpty()) {
                for (int index = 0; index < productDetailsList.size(); index++) {
                    ProductDetails productDetails = productDetailsList.get(index);

                    if (isGooglePay) {
                        googlePay(productDetails, orderId);
                    } else {
                        sendConsumePurchase(productDetails, purchase);
                    }
                }
            } else {
                //发起结账失败
                payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_request_fail", "string")), "googlePay ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Reports a finished purchase to the Facebook, PurchaseEvent, Google and FqGameHandler
     * trackers using prices taken from the product details, then asks the server to deliver it.
     */
    private void sendConsumePurchase(ProductDetails productDetails, Purchase purchase) {

        //消耗成功，上报事件
        try {
            LogUtils.i(TAG, "上报消耗成功 " + productDetails.getProductId());

            String price;
            //如果是订阅类型，价格通过productDetails.getSubscriptionOfferDetails()获取
            String currency;
            // A subscription's price comes from the first pricing phase of its first offer. Every
            // other case uses the one-time offer price.
            if (isSub && productDetails.getSubscriptionOfferDetails() != null) {
                currency = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                price = String.valueOf((float) productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000);
            } else {
                currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                price = String.valueOf((float) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000);
            }

            FbPurchaseEvent.log(Double.parseDouble(price), currency);

            PurchaseEvent.log(paymentInfo, price, currency);

            GooglePurchaseEvent.log(purchase, Double.parseDouble(price), currency);

            String productName = productDetails.getName();
            String productId = productDetails.getProductId();
            String productType = productDetails.getProductType();
            String productDescription = productDetails.getDescription();
            String payDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String cpBillId = purchase.getOrderId();

            FqGameHandler.logPurchaseDelivered(productName, productId, productType, currency, productDescription, productId, payDate, Double.parseDouble(price), cpBillId, productId, productName, "", "");

            // This call sits inside the same try block, so an exception from any tracker above
            // skips the server report for this purchase.
            sendToServer(purchase);
        } catch (Exception e) {
            LogUtils.e("购物事件报错" + e);
            e.printStackTrace();
        }

        // Runs even after an exception. sendToServer needs only the purchase, so the client can be
        // released before the server replies, once the last purchase of the list is reported.
        if (--pendingPurchases <= 0 && billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void sendToServer(Purchase purchase) {
        RetrofitUtils.getInstance().googleConsume(
                isSub,
                JsonUtils.getInstance().consumeJson(purchase.getProducts().get(0),
                        purchase.getPurchaseToken(),
                        purchase.getOrderId(),
                        purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                        purchase.getAccountIdentifiers().getObfuscatedProfileId()),
                new Observer<ResultContent<ReqGoogleConsumeBody>>() {
                    @Override
                    public void onNext(@NonNull ResultContent<ReqGoogleConsumeBody> resultGoogleConsumeBodyResultContent) {
                        if (resultGoogleConsumeBodyResultContent.getHead().getResponseCode().equals("00000")) {
                            LogUtils.d(TAG, "sendToServer Success");
                            //发起结账成功
                            ICallBack<String> payCallBack = FqGameHandler.payCallBack;
                            if (payCallBack != null) {
                                payCallBack.onSuccess(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_success", "string")));
                            }
                            // The success path does not end the billing connection here;
                            // sendConsumePurchase already handled that when the batch count
                            // reached zero.
                            loadingDialog.dismiss();
                        } else {
                            //发起结账失败
                            payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "sendToServer ResponseCode = " + resultGoogleConsumeBodyResultContent.getHead().getResponseCode() + "  " + resultGoogleConsumeBodyResultContent.getHead().getResponseMsg());
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        //发起结账失败
                        payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each call builds a new ErrorTipsDialog and replaces the reference, so only the latest one is
     * held.
     */
    private void showErrorTips(String text) {
        errorTipsDialog = new ErrorTipsDialog(activity, text);
        errorTipsDialog.show();
    }

    /**
     * Finishes a purchase with Play before delivery: a subscription is acknowledged and a one-time
     * product is consumed, which lets it be bought again. Only a success response continues to
     * queryProductDetails with isGooglePay false.
     */
    public void consumePurchase(Purchase purchase) {
        LogUtils.d(TAG, " Pay consumePurchase 开始消费: " + purchase.getOriginalJson());
        if (isSub) {
            // 1 表示已购买，且尚未确认
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
                    LogUtils.d(TAG, "Pay acknowledgePurchase: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == 0) {
                        queryProductDetails(purchase.getProducts().get(0), "", purchase, false);
                    } else {
                        //发起结账失败
                        payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "consumePurchase ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                    }
                });
            } else if (purchase.isAcknowledged()) {
                // Already acknowledged: only the report and the server's delivery remain.
                queryProductDetails(purchase.getProducts().get(0), "", purchase, false);
            }
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                LogUtils.d(TAG, "Pay consumeAsync: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == 0) {
                    queryProductDetails(purchase.getProducts().get(0), "", purchase, false);
                } else {
                    //发起结账失败
                    payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "consumePurchase ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Builds a new BillingClient for each payment, with this object as its purchase listener. The
     * server order is requested only once the connection reports success, because the later steps
     * query this client.
     */
    public void initialize() {
        // Initialize the BillingClient with your Context
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();

        // Start the connection to Google Play Billing service
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "Google Pay init: " + billingResult.getResponseCode());
                // Billing client is ready, you can proceed with querying products and initiating purchases
                if (billingResult.getResponseCode() == 0) {
                    googlePayInit();
                } else {
                    //发起结账失败
                    payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "initialize ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //发起结账失败
                payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_fail", "string")), "Billing Service Disconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        LogUtils.d(TAG + " GP", "onPurchasesUpdated " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            // The batch size is recorded before the loop so that the last sendConsumePurchase can
            // end the connection.
            pendingPurchases = purchases.size();
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 7) {
            // 7 表示商品已拥有，先补单消耗
            queryHistory();
        } else {
            //发起结账失败
            payFail(ResourceUtils.getString(ResourceUtils.getIdentifier("pay_request_fail", "string")), "");
        }
    }

    /**
     * Acts only after googlePayInit has opened a browser page. The first resume that follows
     * clears the flag, closes the loading dialog and releases the billing client. Otherwise it
     * does nothing.
     */
    public void onResume(Activity activity) {
        if (isJumpToWeb) {
            isJumpToWeb = false;
            loadingDialog.dismiss();
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }

    /**
     * Public entry point. The loading dialog, payment details and activity stored here are used by
     * every later step and by payFail, so pay must run before any of them.
     */
    public void pay(Activity activity, PaymentInfo paymentInfo) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        GooglePayUtils.paymentInfo = paymentInfo;
        this.activity = activity;
        if (isPaymentInfoComplete()) {
            initialize();
        }
    }

    /**
     * Common failure exit. It sends responseMessage to the game's callback, closes the loading
     * dialog, shows errorMessage when one is given, and drops the billing client so that the next
     * pay builds a new one.
     */
    public void payFail(String responseMessage, String errorMessage) {
        //失败回调
        ICallBack<String> payCallBack = FqGameHandler.payCallBack;
        if (payCallBack != null) {
            payCallBack.onFail(responseMessage);
        }
        loadingDialog.dismiss();
        // An empty or missing detail suppresses the dialog. showErrorTips creates a dialog, so it
        // runs on the UI thread because billing and network callbacks may arrive elsewhere.
        if (!TextUtils.isEmpty(errorMessage)) {
            activity.runOnUiThread(() -> {
                showErrorTips(errorMessage);
            });
        }
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

}
