// Stand-in for the Juphoon cloud SDK's media device callback: the real SDK is a vendor library with native code, in no registry.
package com.juphoon.cloud;

/** What the media device reports about cameras, audio output and video rendering. */
public interface JCMediaDeviceCallback {
    void onCameraUpdate();

    void onAudioOutputTypeChange(int type);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);

    void onNeedKeyFrame();
}
