// Stand-in for the Tuya IPC camera SDK's operation callback that also hands back the camera (closed SDK with native P2P, not served).
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface OperationCallBack {
    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errCode, Object camera);
}
