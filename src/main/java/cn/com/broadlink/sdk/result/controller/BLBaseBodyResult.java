/*
 * A result carrying the body of a cloud/device answer as text (history and similar queries).
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLBaseBodyResult extends BLBaseResult {
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
