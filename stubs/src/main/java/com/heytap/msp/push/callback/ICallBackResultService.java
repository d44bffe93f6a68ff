// Stand-in for the HeyTap push SDK's result callback: the real SDK is a vendor AAR in no registry.
package com.heytap.msp.push.callback;

/** Answers of HeytapPushManager.register and unRegister; responseCode 0 is success. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);
}
