// Stand-in for the EZVIZ SDK's EZCloudRecordFile: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import java.util.Calendar;

/** A recording kept in the EZVIZ cloud. */
public class EZCloudRecordFile {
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
}
