// Stand-in for the Tuya IPC camera SDK's P2P camera (closed SDK with native P2P, not served).
package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

public interface ITuyaSmartCameraP2P<T> {
    void connect(String devId, OperationDelegateCallBack callBack);

    void disconnect(OperationDelegateCallBack callBack);

    boolean isConnecting();

    void startPreview(OperationDelegateCallBack callBack);

    void startPreview(int clarity, OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void generateCameraView(T view);

    void destroyP2P();

    void sendAudioTalkData(byte[] data, int length);
}
