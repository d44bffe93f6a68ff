// Stand-in for the Tuya Home SDK's Timer (closed cloud SDK, not served): one timer of a device.
package com.tuya.smart.sdk.bean;

public class Timer {
    public String timerId;
    public String date = "";
    public String time;
    public String loops;
    public String dpId;
    public String value;
    public String aliasName;
    public boolean appPush;
    public int status;

    public String getTimerId() {
        return timerId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLoops() {
        return loops;
    }

    public String getDpId() {
        return dpId;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
