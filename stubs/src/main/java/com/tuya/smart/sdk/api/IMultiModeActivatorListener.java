// Stand-in for the Tuya Home SDK's IMultiModeActivatorListener (closed cloud SDK, not served).
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface IMultiModeActivatorListener {
    void onSuccess(DeviceBean bean);

    void onFailure(int code, String msg, Object handle);
}
