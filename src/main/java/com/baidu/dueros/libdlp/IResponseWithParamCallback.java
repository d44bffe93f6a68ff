/*
 * The result of one DLP server request that carries a value (the server status).
 */
package com.baidu.dueros.libdlp;

public interface IResponseWithParamCallback<T> {
    void onSuccess(T t);

    void onError(long code, String msg);
}
