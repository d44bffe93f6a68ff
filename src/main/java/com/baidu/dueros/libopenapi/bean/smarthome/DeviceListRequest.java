/*
 * Request for the device list. The type filter is required by the constructor, while deviceId and
 * os stay null unless they are set afterwards through the setters or the public fields.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class DeviceListRequest {
    public String deviceId;
    public String os;
    public DeviceType type; //要获取的设备的类型

    public DeviceListRequest(DeviceType type){
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOs() {
        return os;
    }

    public DeviceType getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }
}
