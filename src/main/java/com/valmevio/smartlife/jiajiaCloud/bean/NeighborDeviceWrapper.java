/*
 * Holds a list of NeighborDeviceBean entries in one public field with a plain getter and setter;
 * it is Serializable like its elements.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.io.Serializable;
import java.util.List;

public class NeighborDeviceWrapper implements Serializable {
    public List<NeighborDeviceBean> devices;

    public List<NeighborDeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<NeighborDeviceBean> devices) {
        this.devices = devices;
    }
}
