// Stand-in for the Tuya IPC camera SDK's frame info (closed SDK with native P2P, not served).
package com.tuya.smart.camera.camerasdk.bean;

public class TuyaVideoFrameInfo {
    public int width;
    public int height;
    public long timeStamp;
}
