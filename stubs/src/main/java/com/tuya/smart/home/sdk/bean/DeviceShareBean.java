// Stand-in for the Tuya Home SDK's DeviceShareBean (closed cloud SDK, not served): one shared device.
package com.tuya.smart.home.sdk.bean;

public class DeviceShareBean {
    public String devId;

    public String getDevId() {
        return devId;
    }
}
