// Stand-in for the Tuya IPC camera SDK's P2P listener (closed SDK with native P2P, not served): what a camera session streams.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);

    void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] extra, boolean wifi, int tag);

    void onReceiveAudioBufferData(int sampleRate, int channel, int bitWidth, long timeStamp, long progress, long duration);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timeStamp, long progress, long duration, Object camera);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo info, Object camera);

    void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate);
}
