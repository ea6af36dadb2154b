package com.talvemex.fqgamesdk.utils;

import com.google.gson.Gson;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;

// Writes the JSON of the SDK server's payment requests.
public class native_ {

    private static final native_ instance = new native_();
    private final Gson gson = new Gson();

    public static native_ for__2() {
        return instance;
    }

    public String do__10(PaymentInfo paymentInfo) {
        return gson.toJson(paymentInfo);
    }

    public String if__6(String productId, String purchaseToken, String googleOrderId, String uid, String orderId) {
        return gson.toJson(new ReqGoogleConsumeBody(productId, purchaseToken, googleOrderId, uid, orderId));
    }
}
