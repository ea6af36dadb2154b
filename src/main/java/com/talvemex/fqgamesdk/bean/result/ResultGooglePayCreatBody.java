/*
 * The server's answer to creating an order: order id, subscription flag, product JSON and the
 * checkout address that webPay opens.
 */
package com.talvemex.fqgamesdk.bean.result;

import com.google.gson.JsonObject;

public class ResultGooglePayCreatBody {

    private String orderId;
    private int isSub;
    private JsonObject product;
    private String address;

    public String getOrderId() {
        return orderId;
    }

    public int getIsSub() {
        return isSub;
    }

    public JsonObject getProduct() {
        return product;
    }

    public String getAddress() {
        return address;
    }
}
