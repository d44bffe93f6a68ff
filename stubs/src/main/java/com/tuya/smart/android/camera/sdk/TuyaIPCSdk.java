// Stand-in for the Tuya IPC camera SDK's entry (closed SDK with native P2P, not served): P2P sessions for cameras that standin.TuyaCloud knows; products of category "dbl" (doorbells) sleep until woken.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import standin.TuyaCloud;

public final class TuyaIPCSdk {
    private static final ITuyaIPCCore CORE = new ITuyaIPCCore() {
        @Override
        public ITuyaSmartCameraP2P createCameraP2P(String devId) {
            return TuyaCloud.device(devId) == null ? null : new TuyaSmartCameraP2P(devId);
        }

        @Override
        public boolean isLowPowerDevice(String devId) {
            DeviceBean device = TuyaCloud.device(devId);
            ProductBean product = device == null ? null : TuyaCloud.product(device.productId);
            return product != null && "dbl".equals(product.category);
        }
    };

    private static final ITuyaIPCDoorbell DOORBELL = devId -> {
        if (CORE.isLowPowerDevice(devId)) {
            TuyaCloud.deviceOnline(devId, true);
        }
    };

    private TuyaIPCSdk() {
    }

    public static ITuyaIPCCore getCameraInstance() {
        return CORE;
    }

    public static ITuyaIPCDoorbell getDoorbell() {
        return DOORBELL;
    }
}
