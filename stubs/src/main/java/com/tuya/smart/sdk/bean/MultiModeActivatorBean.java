// Stand-in for the Tuya Home SDK's MultiModeActivatorBean (closed cloud SDK, not served): a BLE+Wi-Fi pairing's inputs.
package com.tuya.smart.sdk.bean;

public class MultiModeActivatorBean {
    public int deviceType;
    public String uuid;
    public String address;
    public String mac;
    public String ssid;
    public String pwd;
    public String token;
    public long homeId;
    public long timeout;
}
