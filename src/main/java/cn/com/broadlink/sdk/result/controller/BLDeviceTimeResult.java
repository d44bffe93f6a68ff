/*
 * The device clock: its time text and its zone.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLDeviceTimeResult extends BLBaseResult {
    /**
     * Text as the device gives it; it is not parsed into a date here.
     */
    public String time;
    /**
     * A plain int whose unit and range this class does not check; zero by default.
     */
    public int timezone;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

}
