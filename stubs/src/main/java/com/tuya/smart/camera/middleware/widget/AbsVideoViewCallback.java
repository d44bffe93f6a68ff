// Stand-in for the Tuya IPC camera SDK's video view callback (closed SDK with native rendering, not served).
package com.tuya.smart.camera.middleware.widget;

public abstract class AbsVideoViewCallback {
    public void onCreated(Object view) {
    }

    /** The video was tapped. */
    public void videoViewClick() {
    }
}
