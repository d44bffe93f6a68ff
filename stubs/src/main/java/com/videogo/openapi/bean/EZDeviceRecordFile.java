// Stand-in for the EZVIZ open SDK's device recording bean: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import java.util.Calendar;

/** A recording on a camera's card, from its start to its stop time. */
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
}
