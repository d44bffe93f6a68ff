// Stand-in for the Tuya Home SDK's ITuyaGwSearcher (closed cloud SDK, not served): finds wired gateways on the LAN.
package com.tuya.smart.home.sdk.api;

public interface ITuyaGwSearcher {
    void registerGwSearchListener(IGwSearchListener listener);

    void unRegisterGwSearchListener(IGwSearchListener listener);
}
