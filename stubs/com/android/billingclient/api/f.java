// Stand-in for Google Play Billing (see README): a result, its response code and debug message.
package com.android.billingclient.api;

public class f {
    private final int responseCode;
    private final String debugMessage;

    public f(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() { return debugMessage; }
    public int b() { return responseCode; }
}
