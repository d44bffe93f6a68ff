/*
 * Wi-Fi (easy) configuration of a device: the network, the protocol version and the time it may take (ms).
 */
package cn.com.broadlink.sdk.param.controller;

/**
 * Plain holder: public fields and accessors that only read or write them, with no validation, so
 * an empty ssid or a zero timeout is passed on as given.
 */
public class BLDeviceConfigParam {
    public String ssid;
    public String password;
    public int version;
    /**
     * Zero by default, like any int field; no lower bound is enforced here.
     */
    public int timeout;
    /**
     * Kept as text with no format check; null unless set.
     */
    public String gatewayAddr;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getGatewayAddr() {
        return gatewayAddr;
    }

    public void setGatewayAddr(String gatewayAddr) {
        this.gatewayAddr = gatewayAddr;
    }

}
