/*
 * The result of a standard (params/vals) control: the data the device answered.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;

public class BLStdControlResult extends BLBaseResult {
    public BLStdData data;

    public BLStdData getData() {
        return data;
    }

    public void setData(BLStdData data) {
        this.data = data;
    }

}
