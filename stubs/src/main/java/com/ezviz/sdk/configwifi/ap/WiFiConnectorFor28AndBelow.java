// Stand-in for the EZVIZ SDK's Wi-Fi connector for Android 9 and older: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

public class WiFiConnectorFor28AndBelow extends WiFiConnectorAbstract {
}
