/*
 * dlp.system_information Status: the speaker's answer to GetStatus: its serial number, ids,
 * versions and network.
 */
package com.baidu.dueros.libdlp.bean.systemInformation;

import com.baidu.dueros.libdlp.bean.Payload;

public class SystemInformationStatusPayload extends Payload {
    public String sn;
    public String clientId;
    public String deviceId;
    public String deviceVersion;
    public String softwareVersion;
    public String ip;
    public String mac;
    public String ssid;

    /**
     * A key missing from the speaker's answer leaves its field null, and the getter returns that
     * null.
     */
    public String getSn() { return sn; }
    public String getClientId() { return clientId; }
    public String getDeviceId() { return deviceId; }
    public String getDeviceVersion() { return deviceVersion; }
    public String getSoftwareVersion() { return softwareVersion; }
    public String getIp() { return ip; }
    public String getMac() { return mac; }
    public String getSsid() { return ssid; }
}
