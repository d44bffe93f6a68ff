/*
 * A weekly task: the time of day and the weekdays (1-7) it runs on.
 */
package cn.com.broadlink.sdk.data.controller;

/**
 * Plain holder with public fields; its accessors only read or write them and check nothing.
 */
public class BLPeriodInfo {
    public String time;
    public java.util.ArrayList<Integer> weekdays;
    public boolean enable;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public java.util.ArrayList<Integer> getWeekdays() {
        return weekdays;
    }

    /**
     * Keeps the caller's list itself, not a copy; null is accepted and days outside 1-7 are not
     * rejected.
     */
    public void setWeekdays(java.util.ArrayList<Integer> weekdays) {
        this.weekdays = weekdays;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
