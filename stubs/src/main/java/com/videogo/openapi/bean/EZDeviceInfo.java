// Stand-in for the EZVIZ SDK's EZDeviceInfo: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A device on the account as the cloud knows it: online or not, the verify code its video is
 * encrypted with (none: not encrypted), what it can do, its cameras.
 */
public class EZDeviceInfo {
    private final String deviceSerial;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();
    public boolean online = true;
    public String verifyCode;
    public boolean supportTalk = true;
    public boolean supportPtz = true;
    /** The direction the camera is turning (PTZ started and not stopped); null when still. */
    public EZConstants.EZPTZCommand ptzMoving;
    /** Whether someone talks through the camera's speaker. */
    public boolean talking;

    public EZDeviceInfo(String deviceSerial) {
        this.deviceSerial = deviceSerial;
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial(deviceSerial);
        camera.setCameraNo(1);
        camera.setCameraName(deviceSerial);
        cameraInfoList.add(camera);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return online ? 1 : 2;
    }

    public boolean isEncrypt() {
        return verifyCode != null;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk ? EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex : EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;
    }

    public boolean isSupportPTZ() {
        return supportPtz;
    }

    /** Whether the camera's sound can be switched on and off: cameras that talk have a microphone. */
    public boolean isSupportAudioOnOff() {
        return supportTalk;
    }
}
