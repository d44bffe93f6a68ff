/*
 * The result of the Wi-Fi (easy) configuration of a device: what the configured device reported.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Adds the configured device's identity to the base result's fields; each string stays null until
 * a setter or a direct write fills it, so check for null before use.
 */
public class BLDeviceConfigResult extends BLBaseResult {
    public String did;
    public String mac;
    /**
     * Text exactly as reported; it is not parsed into an address type here.
     */
    public String devaddr;
    public String pid;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevaddr() {
        return devaddr;
    }

    public void setDevaddr(String devaddr) {
        this.devaddr = devaddr;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

}
