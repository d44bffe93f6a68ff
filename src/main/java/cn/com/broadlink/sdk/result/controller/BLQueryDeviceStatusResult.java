/*
 * The online state of several devices.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLQueryDeviceStatusResult extends BLBaseResult {
    /**
     * One BLQueryDeviceStatus per device, matched by its did; the list is stored as given, not
     * copied, and is null until set.
     */
    public java.util.ArrayList<BLQueryDeviceStatus> statusList;

    public java.util.ArrayList<BLQueryDeviceStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(java.util.ArrayList<BLQueryDeviceStatus> statusList) {
        this.statusList = statusList;
    }

}
