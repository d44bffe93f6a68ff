// Stand-in for the Tuya Home SDK's ShareSentUserDetailBean (closed cloud SDK, not served): the devices shared with one user.
package com.tuya.smart.home.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ShareSentUserDetailBean {
    public List<DeviceShareBean> devices = new ArrayList<>();

    public List<DeviceShareBean> getDevices() {
        return devices;
    }
}
