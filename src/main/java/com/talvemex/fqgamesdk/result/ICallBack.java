/*
 * It has the same two callbacks as IResult under another name and adds no methods.
 */
package com.talvemex.fqgamesdk.result;

public interface ICallBack<T> extends IResult<T> {
}
