// Stand-in for the Tuya Home SDK's IResultCallback (closed cloud SDK, not served).
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
