// Stand-in for the Tuya BLE SDK's ScanDeviceBean (closed SDK, not served): one advertising device.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    public String id;
    public String uuid;
    public String productId;
    public String configType;
    public String address;
    public String mac;
    public int deviceType;
    public boolean isbind;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProductId() {
        return productId;
    }

    public String getConfigType() {
        return configType;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean getIsbind() {
        return isbind;
    }
}
