// Stand-in for the Tuya IPC camera SDK's P2P listener base (closed SDK with native P2P, not served): every callback does nothing until overridden.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public abstract class AbsP2pCameraListener implements OnP2PCameraListener {
    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] extra, boolean wifi, int tag) {
    }

    @Override
    public void onReceiveAudioBufferData(int sampleRate, int channel, int bitWidth, long timeStamp, long progress, long duration) {
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timeStamp, long progress, long duration, Object camera) {
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo info, Object camera) {
    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
    }
}
