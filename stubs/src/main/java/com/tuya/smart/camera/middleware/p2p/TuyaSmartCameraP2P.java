// Stand-in for the Tuya IPC camera SDK's P2P session (closed SDK with native P2P, not served): connects to a camera that standin.TuyaCloud knows as online and previews; no frames flow.
package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.sdk.bean.DeviceBean;

import standin.TuyaCloud;

/** Answers come a moment later on the main looper, as the SDK's come from its own thread. Error codes: -3 not connected, -10001 camera offline or unknown. */
public class TuyaSmartCameraP2P implements ITuyaSmartCameraP2P<Object> {
    private final String devId;
    private boolean connected;
    private boolean previewing;
    private boolean destroyed;
    private int requests;
    private AbsP2pCameraListener listener;
    private Object view;
    private long talkBytes;

    public TuyaSmartCameraP2P(String devId) {
        this.devId = devId;
    }

    private void answer(OperationDelegateCallBack callBack, int errCode) {
        int request = ++requests;
        TuyaCloud.mainHandler().post(() -> {
            if (errCode == 0) {
                callBack.onSuccess(1, request, "");
            } else {
                callBack.onFailure(1, request, errCode);
            }
        });
    }

    @Override
    public void connect(String id, OperationDelegateCallBack callBack) {
        DeviceBean camera = TuyaCloud.device(id);
        connected = !destroyed && id.equals(devId) && camera != null && Boolean.TRUE.equals(camera.isOnline);
        answer(callBack, connected ? 0 : -10001);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        boolean was = connected;
        connected = false;
        previewing = false;
        answer(callBack, was ? 0 : -3);
    }

    @Override
    public boolean isConnecting() {
        return connected;
    }

    @Override
    public void startPreview(OperationDelegateCallBack callBack) {
        startPreview(4, callBack);
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        previewing = connected;
        answer(callBack, connected ? 0 : -3);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        boolean was = previewing;
        previewing = false;
        answer(callBack, was ? 0 : -3);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener l) {
        listener = l;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    public AbsP2pCameraListener getListener() {
        return listener;
    }

    @Override
    public void generateCameraView(Object v) {
        view = v;
    }

    public Object getCameraView() {
        return view;
    }

    @Override
    public void destroyP2P() {
        destroyed = true;
        connected = false;
        previewing = false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void sendAudioTalkData(byte[] data, int length) {
        if (connected) {
            talkBytes += length;
        }
    }

    public long getTalkBytes() {
        return talkBytes;
    }
}
