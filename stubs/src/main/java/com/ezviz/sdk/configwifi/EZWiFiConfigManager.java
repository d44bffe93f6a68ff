// Stand-in for the EZVIZ SDK's Wi-Fi configuration manager: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi;

/** Entry point of the EZVIZ device Wi-Fi configuration. */
public class EZWiFiConfigManager {
    private static boolean showLog;

    /** Turns the configuration's own logging on or off. */
    public static void showLog(boolean show) {
        showLog = show;
    }
}
