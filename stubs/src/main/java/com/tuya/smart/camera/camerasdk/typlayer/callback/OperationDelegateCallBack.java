// Stand-in for the Tuya IPC camera SDK's operation callback (closed SDK with native P2P, not served).
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface OperationDelegateCallBack {
    void onSuccess(int sessionId, int requestId, String data);

    void onFailure(int sessionId, int requestId, int errCode);
}
