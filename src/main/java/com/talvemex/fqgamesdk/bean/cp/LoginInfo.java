/*
 * The server's sign-in answer, a uid and a token, also saved as JSON.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class LoginInfo {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
