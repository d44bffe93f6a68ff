/*
 * What the IR code cloud tells about a device's code set.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLIRCodeInfoResult extends BLBaseResult {
    public String infoData;

    public String getInfoData() {
        return infoData;
    }

    public void setInfoData(String infoData) {
        this.infoData = infoData;
    }

}
