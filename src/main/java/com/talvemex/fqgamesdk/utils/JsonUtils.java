/*
 * One shared Gson turns SDK request objects into JSON strings.
 */
package com.talvemex.fqgamesdk.utils;

import com.google.gson.Gson;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;

public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(PaymentInfo paymentInfo) {
        return gson.toJson(paymentInfo);
    }

    /**
     * The arguments go to ReqGoogleConsumeBody in this order, and all of them are Strings, so a
     * swapped pair still compiles.
     */
    public String consumeJson(String productId, String purchaseToken, String googleOrderId, String uid, String orderId) {
        return gson.toJson(new ReqGoogleConsumeBody(productId, purchaseToken, googleOrderId, uid, orderId));
    }
}
