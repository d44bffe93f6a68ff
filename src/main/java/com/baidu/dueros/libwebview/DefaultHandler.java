/*
 * Fallback handler that ignores its input and answers with a fixed string whenever a callback is
 * supplied.
 */
package com.baidu.dueros.libwebview;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, Object parameter, CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack("DefaultHandler response data");
        }
    }

}
