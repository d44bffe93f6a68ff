// Stand-in for the Tuya Home SDK's ITuyaDevice (closed cloud SDK, not served): one device to control and listen to.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
