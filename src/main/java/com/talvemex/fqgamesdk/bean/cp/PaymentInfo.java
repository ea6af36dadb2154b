/*
 * A game order: bill number, amount as text, the player's uid and the product; webPay sends it to
 * the server as JSON.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class PaymentInfo {

    private final String cpBillNo;
    /**
     * A string such as "0.99"; an empty string is passed on unchanged.
     */
    private final String orderAmount;
    private final String uid;
    private final String productId;

    public PaymentInfo(String cpBillNo, String orderAmount, String uid, String productId) {
        this.cpBillNo = cpBillNo;
        this.orderAmount = orderAmount;
        this.uid = uid;
        this.productId = productId;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getUid() {
        return uid;
    }
}
