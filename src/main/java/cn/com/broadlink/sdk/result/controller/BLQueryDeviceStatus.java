/*
 * One device's online state as a status query reports it: 1 online, 0 not.
 */
package cn.com.broadlink.sdk.result.controller;

public class BLQueryDeviceStatus {
    public String did;
    public int online;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
