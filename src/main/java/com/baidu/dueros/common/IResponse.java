/*
 * The result of an asynchronous DuerOS call (account, OAuth, cloud): one of the two is called once.
 */
package com.baidu.dueros.common;

public interface IResponse<T> {
    void onSuccess(T t);

    void onError(long errorCode, String errorMsg);
}
