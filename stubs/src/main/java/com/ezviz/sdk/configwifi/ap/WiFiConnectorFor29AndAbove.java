// Stand-in for the EZVIZ SDK's Wi-Fi connector for Android 10 and later: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

/** Joins a hotspot the way Android 10 and later allow (a network request). */
public class WiFiConnectorFor29AndAbove extends WiFiConnectorAbstract {
}
