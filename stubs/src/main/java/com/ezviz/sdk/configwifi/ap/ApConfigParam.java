// Stand-in for the EZVIZ SDK's ApConfigParam: the real SDK is a vendor AAR with native code, in no registry.
package com.ezviz.sdk.configwifi.ap;

/** An AP configuration's parameters: the router's Wi-Fi, the device and its hotspot. */
public class ApConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
    public String deviceVerifyCode;
    public String deviceHotspotSsid;
    public String deviceHotspotPwd;
    public boolean autoConnect;
}
