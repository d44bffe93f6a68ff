// Stand-in for the EZVIZ SDK's AP Wi-Fi configuration: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.wificonfig;

/** The access-point configuration's callbacks. */
public class APWifiConfig {
    public interface APConfigCallback {
        /** The configuration failed: 1 bad parameters, 2 wrong hotspot password, 3 hotspot connection failed, 4 hotspot not found, 15 timeout. */
        void OnError(int code);

        /** A step of the configuration, an EZConfigWifiInfoEnum code. */
        void onInfo(int code, String message);

        void onSuccess();
    }
}
