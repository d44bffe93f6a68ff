// Stand-in for the Tuya IPC camera SDK's core (closed SDK with native P2P, not served).
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

public interface ITuyaIPCCore {
    ITuyaSmartCameraP2P createCameraP2P(String devId);

    boolean isLowPowerDevice(String devId);
}
