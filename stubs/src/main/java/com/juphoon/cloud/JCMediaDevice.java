// Stand-in for the Juphoon cloud SDK's media device: the real SDK drives the camera and audio natively; here their states are kept in memory.
package com.juphoon.cloud;

import android.graphics.Color;
import android.view.View;

/** The local camera and audio output. */
public class JCMediaDevice {
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;

    /** The camera in use. */
    public static class Camera {
        int cameraType = CAMERA_FRONT;

        public int getCameraType() {
            return cameraType;
        }
    }

    final JCClient client;
    private final JCMediaDeviceCallback callback;
    private final Camera camera = new Camera();
    private boolean cameraOpen;
    private boolean speakerOn;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return client == null ? null : new JCMediaDevice(client, callback);
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /** Opens the default (front) camera. */
    public boolean startCamera() {
        cameraOpen = true;
        camera.cameraType = CAMERA_FRONT;
        callback.onCameraUpdate();
        return true;
    }

    public boolean stopCamera() {
        cameraOpen = false;
        callback.onCameraUpdate();
        return true;
    }

    public boolean switchCamera() {
        camera.cameraType = camera.cameraType == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        callback.onCameraUpdate();
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        speakerOn = enable;
        callback.onAudioOutputTypeChange(enable ? 1 : 0);
        return true;
    }

    /**
     * This stub draws no video: it returns a plain View filled with one colour, dark grey for the
     * local camera and black for the other party, where the SDK renders the stream.
     */
    JCMediaDeviceVideoCanvas render(String source, boolean self) {
        View view = new View(client.context);
        view.setBackgroundColor(self ? Color.DKGRAY : Color.BLACK);
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(view, source);
        callback.onRenderStart(canvas);
        return canvas;
    }
}
