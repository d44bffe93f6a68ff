// Stand-in for the Tuya IPC camera SDK's doorbell API (closed SDK with native P2P, not served).
package com.tuya.smart.android.camera.sdk.api;

public interface ITuyaIPCDoorbell {
    void wirelessWake(String devId);
}
