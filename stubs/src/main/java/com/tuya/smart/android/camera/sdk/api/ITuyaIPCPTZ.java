// Stand-in for the Tuya IPC camera SDK's pan/tilt API (closed SDK with native P2P, not served).
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

public interface ITuyaIPCPTZ {
    /** Whether the camera's product has a dp with that code. */
    boolean querySupportByDPCode(String dpCode);

    /** Sends the value to the dp with that code. */
    void publishDps(String dpCode, Object value, IResultCallback callback);
}
