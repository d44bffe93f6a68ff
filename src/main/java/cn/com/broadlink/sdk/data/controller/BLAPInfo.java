/*
 * One Wi-Fi network seen by a device in AP mode: its name, security type and signal.
 */
package cn.com.broadlink.sdk.data.controller;

public class BLAPInfo {
    public String ssid;
    public int type;
    public int rssi;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
