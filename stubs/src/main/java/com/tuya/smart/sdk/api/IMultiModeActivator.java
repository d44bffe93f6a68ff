// Stand-in for the Tuya Home SDK's IMultiModeActivator (closed cloud SDK, not served): BLE-assisted Wi-Fi pairings, by uuid.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

public interface IMultiModeActivator {
    void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void stopActivator(String uuid);
}
