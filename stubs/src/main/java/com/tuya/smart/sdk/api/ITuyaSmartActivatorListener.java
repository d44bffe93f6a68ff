// Stand-in for the Tuya Home SDK's ITuyaSmartActivatorListener (closed cloud SDK, not served): a pairing's steps and result.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
