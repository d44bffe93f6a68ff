/*
 * The result of configuring a device through its own access point: the did and pid it reports.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLAPConfigResult extends BLBaseResult {
    public String did;
    public String pid;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

}
