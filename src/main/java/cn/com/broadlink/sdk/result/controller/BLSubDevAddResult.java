/*
 * The result of adding a sub-device to a gateway.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLSubDevAddResult extends BLBaseResult {
    public String did;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

}
