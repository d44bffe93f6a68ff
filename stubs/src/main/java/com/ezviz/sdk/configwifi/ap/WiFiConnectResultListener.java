// Stand-in for the EZVIZ SDK's Wi-Fi connector listener: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

/** Told, on the main thread, whether the phone joined the device's hotspot. */
public interface WiFiConnectResultListener {
    void onSuccess();

    void onFailure(int errorCode);
}
