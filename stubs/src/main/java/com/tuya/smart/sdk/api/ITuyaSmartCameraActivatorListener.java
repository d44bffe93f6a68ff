// Stand-in for the Tuya Home SDK's ITuyaSmartCameraActivatorListener (closed cloud SDK, not served): a camera's QR pairing.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartCameraActivatorListener {
    void onQRCodeSuccess(String qrcodeUrl);

    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);
}
