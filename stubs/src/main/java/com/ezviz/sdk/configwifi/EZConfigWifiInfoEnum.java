// Stand-in for the EZVIZ SDK's Wi-Fi configuration steps: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi;

/** The steps an AP configuration reports through onInfo. */
public enum EZConfigWifiInfoEnum {
    CONNECTED_TO_DEVICE(1, "connected to the device's hotspot"),
    DEVICE_CONNECTED_TO_WIFI(2, "device connected to the router"),
    CONNECTED_TO_PLATFORM(3, "device connected to the platform");

    public final int code;
    public final String description;

    EZConfigWifiInfoEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
