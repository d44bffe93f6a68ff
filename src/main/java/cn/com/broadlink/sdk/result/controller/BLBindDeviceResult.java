/*
 * The result of binding or unbinding devices: the dids done.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLBindDeviceResult extends BLBaseResult {
    public java.util.ArrayList<String> dids;

    public java.util.ArrayList<String> getDids() {
        return dids;
    }

    public void setDids(java.util.ArrayList<String> dids) {
        this.dids = dids;
    }

}
