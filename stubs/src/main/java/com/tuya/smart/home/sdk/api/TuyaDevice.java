// Stand-in for the Tuya Home SDK's device instance (closed cloud SDK, not served): publishes dps to the device in standin.TuyaCloud (answering on the main looper) and hears its reports.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.List;

import standin.TuyaCloud;

public class TuyaDevice implements ITuyaDevice {
    private final String devId;
    private final List<IDevListener> listeners = new ArrayList<>();

    public TuyaDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        listeners.add(listener);
        TuyaCloud.listen(devId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        for (IDevListener listener : listeners) {
            TuyaCloud.unlisten(devId, listener);
        }
        listeners.clear();
    }

    /** The answer comes a moment later on the main looper, after the cloud's round trip. */
    @Override
    public void publishDps(String dps, IResultCallback callback) {
        android.os.Handler main = TuyaCloud.mainHandler();
        if (Cloud.run((code, message) -> main.post(() -> callback.onError(code, message)), () -> TuyaCloud.publishDps(devId, dps))) {
            main.post(callback::onSuccess);
        }
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.removeDevice(devId))) {
            ((TuyaDataManager) TuyaHomeSdk.getDataInstance()).remove(devId);
            callback.onSuccess();
        }
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
