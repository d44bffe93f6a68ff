/*
 * A cycle task: between start and end, on for onDuration then off for offDuration (seconds).
 */
package cn.com.broadlink.sdk.data.controller;

/**
 * Plain holder: each field is public and its getter and setter only read or write it, so nothing
 * here checks or converts a value.
 */
public class BLCycleInfo {
    /**
     * Kept as text; nothing in this class parses it or checks that it comes before endTime.
     */
    public String startTime;
    public String endTime;
    /**
     * No range check: zero or negative durations are stored as given.
     */
    public int onDuration;
    public int offDuration;
    /**
     * False by default, so a new instance describes a disabled task until set.
     */
    public boolean enable;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getOnDuration() {
        return onDuration;
    }

    public void setOnDuration(int onDuration) {
        this.onDuration = onDuration;
    }

    public int getOffDuration() {
        return offDuration;
    }

    public void setOffDuration(int offDuration) {
        this.offDuration = offDuration;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
