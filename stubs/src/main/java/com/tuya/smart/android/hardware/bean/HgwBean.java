// Stand-in for the Tuya Home SDK's HgwBean (closed cloud SDK, not served): a wired gateway found on the LAN.
package com.tuya.smart.android.hardware.bean;

public class HgwBean {
    public String gwId;
    public String ip;
    public String productKey;

    public String getGwId() {
        return gwId;
    }

    @Override
    public String toString() {
        return "HgwBean{gwId=" + gwId + ", ip=" + ip + ", productKey=" + productKey + "}";
    }
}
