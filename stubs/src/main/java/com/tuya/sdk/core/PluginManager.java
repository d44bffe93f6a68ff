// Stand-in for the Tuya SDK's plugin registry (closed SDK, not served): the device plugin is the home SDK's local data.
package com.tuya.sdk.core;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public final class PluginManager {
    private static final ITuyaDevicePlugin DEVICE = new ITuyaDevicePlugin() {
        @Override
        public ITuyaHomeDataManager getDataInstance() {
            return TuyaHomeSdk.isInit() ? TuyaHomeSdk.getDataInstance() : null;
        }
    };

    private PluginManager() {
    }

    /** The plugin for that interface, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return type == ITuyaDevicePlugin.class ? (T) DEVICE : null;
    }
}
