/*
 * Holds one discovered device. Its ids are set at construction, while network, version and
 * encryption fields have no setters and are assigned directly. port stays -1 until set.
 */
package com.baidu.dueros.libscan;

/**
 * 表示一个扫描到的设备
 */
public class DeviceInfo {

    public String deviceId;
    public String clientId;
    public String mac;
    public String ip;
    public int port = -1;
    public byte version;
    public byte encryptionMode;
    public String appId;

    public DeviceInfo(String aDeviceId, String aClientId) {
        deviceId = aDeviceId;
        clientId = aClientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

}
