// Stand-in for the Tuya Home SDK's push settings (closed cloud SDK, not served): kept in standin.TuyaCloud; nothing is pushed.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.push.PushType;

import standin.TuyaCloud;

public class TuyaPushManager {
    public void setPushStatusByType(PushType type, boolean on, ITuyaDataCallback<Boolean> callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.setPushStatus(type.name(), on))) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    public void registerDevice(String token, String pushProvider, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.registerPush(token, pushProvider))) {
            callback.onSuccess();
        }
    }
}
