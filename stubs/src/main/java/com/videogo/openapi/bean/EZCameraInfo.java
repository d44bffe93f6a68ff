// Stand-in for the EZVIZ SDK's EZCameraInfo: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants;

/** One camera (channel) of a device: its serial, channel number, name and current definition. */
public class EZCameraInfo implements Parcelable {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;

    public EZCameraInfo() {
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int level) {
        this.videoLevel = EZConstants.EZVideoLevel.getVideoLevel(level);
    }

    protected EZCameraInfo(Parcel in) {
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        cameraName = in.readString();
        videoLevel = EZConstants.EZVideoLevel.getVideoLevel(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
        dest.writeInt(videoLevel == null ? -1 : videoLevel.videoLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
