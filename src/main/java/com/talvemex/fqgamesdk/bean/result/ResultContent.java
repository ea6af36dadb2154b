/*
 * Envelope for server replies: a head with a response code and message, and a body whose type T
 * the caller picks.
 */
package com.talvemex.fqgamesdk.bean.result;

public class ResultContent<T> {

    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {

        private String responseCode;
        private String responseMsg;

        public String getResponseCode() {
            return responseCode;
        }

        public String getResponseMsg() {
            return responseMsg;
        }
    }
}
