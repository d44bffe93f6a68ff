/*
 * The result of a sub-device command: the sub-device status it reports.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLSubdevResult extends BLBaseResult {
    public int subdevStatus;

    public int getSubdevStatus() {
        return subdevStatus;
    }

    public void setSubdevStatus(int subdevStatus) {
        this.subdevStatus = subdevStatus;
    }

}
