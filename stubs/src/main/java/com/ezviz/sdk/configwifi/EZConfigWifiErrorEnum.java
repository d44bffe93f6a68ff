// Stand-in for the EZVIZ SDK's Wi-Fi configuration errors: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi;

/** An AP configuration's errors with their descriptions. */
public enum EZConfigWifiErrorEnum {
    PHONE_NOT_CONNECTED_TO_TARGET_WIFI(111, "手机未连接到目标Wi-Fi");

    public final int code;
    public final String description;

    EZConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
