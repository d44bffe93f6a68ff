// Stand-in for the cloud-storage purchase BizBundle's service (a closed payment flow, not served): registered by TuyaWrapper.init as the bundle registers its own; billing, so it answers unpaid (onError, a purchase the user did not complete).
package com.tuya.smart.camera.cloud.purchase;

import android.app.Activity;

import com.tuya.smart.sdk.bean.DeviceBean;

public class CameraCloudPurchaseService extends AbsCameraCloudPurchaseService {
    @Override
    public void buyCloudStorage(Activity activity, DeviceBean device, String homeId, AbsCloudCallback callback) {
        System.out.println("cloud storage purchase asked: " + device.devId + " (" + device.name + ") in home " + homeId + ", not paid");
        callback.onError("PURCHASE_NOT_COMPLETED", "cloud storage for " + device.devId + " in home " + homeId + " was not paid");
    }

    @Override
    public void destroy() {
    }
}
