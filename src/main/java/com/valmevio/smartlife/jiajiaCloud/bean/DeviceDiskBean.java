/*
 * Describes one disk of a device with text-only fields for available space, total, device name,
 * use percentage and directory name, tied to its device by deviceId. Values are stored as given;
 * no parsing or unit conversion happens here. Of these fields, DeviceInfo reads only total when it
 * builds its React Native map.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.io.Serializable;

public class DeviceDiskBean implements Serializable {
    public String avail;
    public String total;
    public String devName;
    public String usePercent;
    public String dirName;
    public String deviceId;

    public DeviceDiskBean() {
    }

    /**
     * Sets only deviceId, leaving every disk field null.
     */
    public DeviceDiskBean(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAvail() {
        return avail;
    }

    public String getDevName() {
        return devName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDirName() {
        return dirName;
    }

    public String getTotal() {
        return total;
    }

    public String getUsePercent() {
        return usePercent;
    }

    public void setAvail(String avail) {
        this.avail = avail;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsePercent(String usePercent) {
        this.usePercent = usePercent;
    }
}
