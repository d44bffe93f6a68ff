// Stand-in for the Tuya Home SDK's ITuyaActivatorGetToken (closed cloud SDK, not served).
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
