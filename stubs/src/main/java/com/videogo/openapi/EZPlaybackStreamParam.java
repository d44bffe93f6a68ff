// Stand-in for the EZVIZ SDK's EZPlaybackStreamParam: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/** What a playback plays: a span of the card's (or the cloud's) recordings. */
public class EZPlaybackStreamParam {
    final Calendar startTime;
    final Calendar stopTime;
    final boolean cloud;

    private EZPlaybackStreamParam(Calendar startTime, Calendar stopTime, boolean cloud) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.cloud = cloud;
    }

    public static EZPlaybackStreamParam createBy(EZDeviceRecordFile file) {
        return new EZPlaybackStreamParam(file.getStartTime(), file.getStopTime(), false);
    }

    public static EZPlaybackStreamParam createBy(EZCloudRecordFile file) {
        return new EZPlaybackStreamParam(file.getStartTime(), file.getStopTime(), true);
    }
}
