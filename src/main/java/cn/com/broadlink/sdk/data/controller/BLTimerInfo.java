/*
 * A one-shot timer task: when (local date and time) and whether it is on.
 */
package cn.com.broadlink.sdk.data.controller;

public class BLTimerInfo {
    public String time;
    public boolean enable;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
