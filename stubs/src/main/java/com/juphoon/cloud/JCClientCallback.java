// Stand-in for the Juphoon cloud SDK's client callback: the real SDK is a vendor library with native code, in no registry.
package com.juphoon.cloud;

/** What the client reports about its state and logins. */
public interface JCClientCallback {
    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onClientStateChange(int state, int oldState);

    void onOnlineMessageReceive(String userId, String content);

    void onOnlineMessageSendResult(int operationId, boolean result);
}
