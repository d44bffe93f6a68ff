// Stand-in for the cloud-storage purchase BizBundle's callback (closed BizBundle, not served).
package com.tuya.smart.camera.cloud.purchase;

public abstract class AbsCloudCallback {
    public void onError(String errorCode, String errorMessage) {
    }
}
