// Stand-in for the Tuya BLE SDK's scan callback (closed SDK, not served).
package com.tuya.smart.android.ble.api;

public interface BleScanResponse {
    void onResult(ScanDeviceBean bean);
}
