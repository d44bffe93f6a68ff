// Stand-in for Tuya's camera cloud-storage purchase BizBundle service (closed BizBundle with a payment flow, not served; its plain CameraCloudPurchaseService is registered here).
package com.tuya.smart.camera.cloud.purchase;

import android.app.Activity;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class AbsCameraCloudPurchaseService extends MicroService {
    /** Opens the purchase of cloud storage for the camera in that home. */
    public abstract void buyCloudStorage(Activity activity, DeviceBean device, String homeId, AbsCloudCallback callback);

    public abstract void destroy();
}
