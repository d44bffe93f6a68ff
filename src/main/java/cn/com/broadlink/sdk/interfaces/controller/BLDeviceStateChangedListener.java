/*
 * Told when a device's online state changes (1 local, 2 remote, 3 offline).
 */
package cn.com.broadlink.sdk.interfaces.controller;

public interface BLDeviceStateChangedListener {
    void onStateChanged(String deviceId, int state);
}
