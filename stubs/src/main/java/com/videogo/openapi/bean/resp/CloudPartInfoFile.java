// Stand-in for the EZVIZ SDK's CloudPartInfoFile: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean.resp;

import com.videogo.remoteplayback.RemoteFileInfo;

/** One entry of a playback list: a recording's span (14-digit times and millis), where it is kept, its file info. */
public class CloudPartInfoFile {
    private String fileName;
    private String startTime;
    private String endTime;
    private long startMillis;
    private long endMillis;
    private boolean cloud;
    private RemoteFileInfo remoteFileInfo;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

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

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }

    @Override
    public String toString() {
        return "CloudPartInfoFile{" + fileName + ", " + startTime + " - " + endTime + (cloud ? ", cloud" : "") + "}";
    }
}
