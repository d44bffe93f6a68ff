// Stand-in for the Tuya SDK's device plugin interface (closed SDK, not served).
package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;

public interface ITuyaDevicePlugin {
    ITuyaHomeDataManager getDataInstance();
}
