/*
 * Request to remove one smart-home device. The smart-home device id is given at construction,
 * while deviceId and os stay null until set.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class RemoveDeviceRequest {
    public String deviceId;
    public String os;
    public String smartHomeDeviceId;

    /**
     * There is no null check, so a null id is stored as is.
     */
    public RemoveDeviceRequest(String smartHomeDeviceId){
        this.smartHomeDeviceId = smartHomeDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOs() {
        return os;
    }

    public String getSmartHomeDeviceId() {
        return smartHomeDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSmartHomeDeviceId(String smartHomeDeviceId) {
        this.smartHomeDeviceId = smartHomeDeviceId;
    }
}
