/*
 * One element of a Duerlink message: a one-byte tag, a two-byte big-endian length and the value.
 */
package com.baidu.dueros.common.bean;

import java.nio.charset.StandardCharsets;

public class DuerlinkMsgElement {
    public static final byte TAG_ECC_APP_PUBKEY = 30;
    public static final byte TAG_LOG_ID = 36;

    public byte tag;
    public byte[] value;

    public DuerlinkMsgElement(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value == null ? new byte[0] : value;
    }

    /** The phone's ECC public key, sent with the version request. */
    public static DuerlinkMsgElement getEccAppPubkeyElement(byte[] pubkey) {
        return new DuerlinkMsgElement(TAG_ECC_APP_PUBKEY, pubkey);
    }

    /** The log id that ties the device's log of this session to the app's; null is sent empty. */
    public static DuerlinkMsgElement getLogId(String logId) {
        return new DuerlinkMsgElement(TAG_LOG_ID, logId == null ? null : logId.getBytes(StandardCharsets.UTF_8));
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public int length() {
        return 3 + value.length;
    }
}
