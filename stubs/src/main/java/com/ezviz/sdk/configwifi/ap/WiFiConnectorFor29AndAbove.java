// Stand-in for the EZVIZ SDK's Wi-Fi connector for Android 10 and newer: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

public class WiFiConnectorFor29AndAbove extends WiFiConnectorAbstract {
}
