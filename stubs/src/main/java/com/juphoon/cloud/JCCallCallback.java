// Stand-in for the Juphoon cloud SDK's call callback: the real SDK is a vendor library with native code, in no registry.
package com.juphoon.cloud;

/** What the call service reports about its call items. */
public interface JCCallCallback {
    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam changeParam);

    void onMessageReceive(String type, String content, JCCallItem item);

    void onMissedCallItem(JCCallItem item);

    void onDtmfReceived(JCCallItem item, int value);
}
