// Stand-in for the EZVIZ SDK's RemoteFileInfo: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.remoteplayback;

import java.util.Calendar;

/** A recording on the device as the player addresses it: its span. */
public class RemoteFileInfo {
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

    public RemoteFileInfo copy() {
        RemoteFileInfo copy = new RemoteFileInfo();
        copy.startTime = startTime == null ? null : (Calendar) startTime.clone();
        copy.stopTime = stopTime == null ? null : (Calendar) stopTime.clone();
        return copy;
    }
}
