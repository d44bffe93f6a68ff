// Stand-in for the EZVIZ SDK's EZDeviceRecordFile: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import java.util.Calendar;

/** A recording on the camera's card, from its start to its stop. */
public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        return "EZDeviceRecordFile{" + (startTime == null ? null : startTime.getTime()) + " - " + (stopTime == null ? null : stopTime.getTime()) + "}";
    }
}
