// Stand-in for the EZVIZ SDK's Wi-Fi connector listener: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

/** Whether the phone joined the hotspot: onFailure with WiFiConnectorAbstract's error codes. */
public interface WiFiConnectResultListener {
    void onFailure(int errorCode);

    void onSuccess();
}
