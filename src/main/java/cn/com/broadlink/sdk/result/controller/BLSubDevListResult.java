/*
 * A gateway's sub-devices, one page (getData: the devices and the total).
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLSubDevListInfo;

public class BLSubDevListResult extends BLBaseResult {
    public BLSubDevListInfo data;

    public BLSubDevListInfo getData() {
        return data;
    }

    public void setData(BLSubDevListInfo data) {
        this.data = data;
    }
}
