// Stand-in for the Tuya IPC camera SDK's entry (closed SDK with native P2P, not served): P2P sessions for cameras that standin.TuyaCloud knows; products of category "dbl" (doorbells) sleep until woken; pan/tilt through the camera's dps by code.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCPTZ;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * Waking here marks a doorbell online at once through standin.TuyaCloud and does nothing for
     * any other camera, unlike the Tuya IPC SDK, whose wirelessWake only sends a wake-up command,
     * after which the camera comes online by itself.
     */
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

    public static ITuyaIPCPTZ getPTZInstance(String devId) {
        return new ITuyaIPCPTZ() {
            @Override
            public boolean querySupportByDPCode(String dpCode) {
                return IpcCameras.dpId(devId, dpCode) != null;
            }

            @Override
            public void publishDps(String dpCode, Object value, IResultCallback callback) {
                System.out.println("tuya " + devId + " publishDps " + dpCode + "=" + value);
                String dpId = IpcCameras.dpId(devId, dpCode);
                if (dpId == null) {
                    callback.onError("11002", "the camera has no dp " + dpCode);
                    return;
                }
                try {
                    TuyaCloud.publishDps(devId, new JSONObject().put(dpId, value).toString());
                } catch (TuyaCloud.Fail fail) {
                    callback.onError(fail.code, fail.getMessage());
                    return;
                } catch (JSONException e) {
                    callback.onError("11003", e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        };
    }
}
