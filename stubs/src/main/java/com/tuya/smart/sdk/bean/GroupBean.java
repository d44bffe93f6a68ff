// Stand-in for the Tuya Home SDK's GroupBean (closed cloud SDK, not served): devices controlled together.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupBean {
    public long id;
    public String name;
    public int deviceNum;
    public List<DeviceBean> deviceBeans = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }
}
