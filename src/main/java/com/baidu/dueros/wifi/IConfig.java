/*
 * Provisioning a speaker over BLE: connect, send it the Wi-Fi settings and the account, and hand it
 * the OAuth token it asks for. Progress and failures arrive as state codes 2000-2069 (see Config).
 */
package com.baidu.dueros.wifi;

import android.net.wifi.WifiConfiguration;

import java.util.Set;

public interface IConfig {

    void setLinkLayer(ILinkLayer linkLayer);

    void bleConnect(String logId, Listener listener);

    void startConfig(WifiConfiguration configuration, String bduss, int version);

    void getAvailableWIFI();

    void sendOauthResponse(String accessToken);

    void stop();

    interface Listener {
        void receiveUnknownMessage();

        void receiveBleConnectionResponse(int state, String errorMsg);

        void onStateChange(int state, Result result);

        void onWifiList(int state, String errorMessage, Set wifiList, Set openNetworkList);

        void receiveSevenMessage(byte errorCode, byte errorReason);
    }

    /** What the speaker told about itself during provisioning; version is its protocol version (2 or 5). */
    class Result {
        public String errorMessage;
        public String deviceId;
        public String deviceName;
        public String clientId;
        public byte version;
    }
}
