/*
 * Contract for a handler that receives call data and a parameter and answers through a callback.
 */
package com.baidu.dueros.libwebview;

public interface BridgeHandler {
    void handler(String data, Object parameter, CallBackFunction callBackFunction);
}
