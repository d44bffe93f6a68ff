/*
 * Callback that receives the reply object of a bridge call.
 */
package com.baidu.dueros.libwebview;

public interface CallBackFunction {
    /**
     * @param arg common Object arg type
     */
    void onCallBack(Object arg);
}
