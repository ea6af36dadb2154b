/*
 * It is the answer of an asynchronous job: onSuccess with data, or onFail with a message.
 */
package com.talvemex.fqgamesdk.result;

public interface IResult<T> {

    void onSuccess(T data);

    void onFail(String message);
}
