// Stand-in for the Tuya Home SDK's HomeBean (closed cloud SDK, not served): a home as the logged-in user sees it.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    public long homeId;
    public String name;
    public double lat;
    public double lon;
    public String geoName;
    public List<String> rooms = new ArrayList<>();
    /** The viewer's role: 2 owner, 1 admin, 0 member. */
    public int role;
    public ArrayList<DeviceBean> deviceList = new ArrayList<>();

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
}
