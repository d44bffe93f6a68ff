// Stand-in for the EZVIZ SDK's Wi-Fi connector for Android 9 and earlier: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

/** Joins a hotspot the way Android 9 and earlier allow (a configured network). */
public class WiFiConnectorFor28AndBelow extends WiFiConnectorAbstract {
}
