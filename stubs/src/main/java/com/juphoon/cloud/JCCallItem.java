// Stand-in for the Juphoon cloud SDK's call item: the real SDK is a vendor library with native code, in no registry.
package com.juphoon.cloud;

/** One call, outgoing or incoming, with its state and media flags. */
public class JCCallItem {
    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;
    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;
    public static final int STATE_ERROR = 8;

    /** What changed in an update; the stand-in reports the state. */
    public static class ChangeParam {
        public boolean state;
    }

    final JCCall call;
    final String userId;
    final int direction;
    final boolean video;
    int state = STATE_INIT;
    boolean microphoneMute;
    boolean uploadVideoStreamOther;
    int reason = JCCall.REASON_NONE;
    JCMediaDeviceVideoCanvas selfCanvas;
    JCMediaDeviceVideoCanvas otherCanvas;

    JCCallItem(JCCall call, String userId, int direction, boolean video) {
        this.call = call;
        this.userId = userId;
        this.direction = direction;
        this.video = video;
    }

    public String getUserId() {
        return userId;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getMicrophoneMute() {
        return microphoneMute;
    }

    public boolean getUploadVideoStreamOther() {
        return uploadVideoStreamOther;
    }

    /** Why the call ended, as given to term. */
    public int getReason() {
        return reason;
    }

    /** Renders the local camera, opening it as the SDK does. */
    public JCMediaDeviceVideoCanvas startSelfVideo(int renderType) {
        if (selfCanvas == null) {
            selfCanvas = call.mediaDevice.render("self", true);
            call.mediaDevice.startCamera();
        }
        return selfCanvas;
    }

    public JCMediaDeviceVideoCanvas startOtherVideo(int renderType) {
        if (otherCanvas == null) {
            otherCanvas = call.mediaDevice.render(userId, false);
        }
        return otherCanvas;
    }

    public void stopSelfVideo() {
        if (selfCanvas != null) {
            call.mediaDevice.stopCamera();
        }
        selfCanvas = null;
    }

    public void stopOtherVideo() {
        otherCanvas = null;
    }

    @Override
    public String toString() {
        return "JCCallItem{" + userId + ", direction=" + direction + ", state=" + state + "}";
    }
}
