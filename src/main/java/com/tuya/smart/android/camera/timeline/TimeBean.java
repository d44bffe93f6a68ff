/*
 * One recorded clip on the timeline: its start and end in seconds since the epoch.
 */
package com.tuya.smart.android.camera.timeline;

public class TimeBean {
    private long startTime;
    private long endTime;

    /**
     * Leaves both times at 0 until the setters fill them.
     */
    public TimeBean() {
    }

    public TimeBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Seconds to milliseconds for the timeline's ms positions, e.g. 90 s → 90000 ms; the 1000L
     * keeps the product in long arithmetic.
     */
    public long getStartTimeInMillisecond() {
        return startTime * 1000L;
    }

    /**
     * Same conversion for the clip's end, so a clip's ms span is (end − start) × 1000.
     */
    public long getEndTimeInMillisecond() {
        return endTime * 1000L;
    }
}
