/*
 * Request body pairing a Google Play purchase (product, purchase token, Google order id) with the
 * player's uid and the SDK's own order id.
 */
package com.talvemex.fqgamesdk.bean.req;

public class ReqGoogleConsumeBody {

    private final String productId;
    private final String purchaseToken;
    private final String googleOrderId;
    private final String uid;
    private final String orderId;

    public ReqGoogleConsumeBody(String productId, String purchaseToken, String googleOrderId, String uid, String orderId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.googleOrderId = googleOrderId;
        this.uid = uid;
        this.orderId = orderId;
    }
}
