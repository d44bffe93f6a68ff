// Stand-in for the Tuya IPC camera SDK's progress callback (closed SDK with native P2P, not served).
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface ProgressCallBack {
    /** pos: percent done. */
    void onProgress(int sessionId, int requestId, int pos, Object camera);
}
