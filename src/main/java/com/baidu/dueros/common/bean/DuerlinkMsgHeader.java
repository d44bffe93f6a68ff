/*
 * The 8-byte header of a Duerlink message (BLE provisioning and LAN discovery): byte 0 the
 * provisioning protocol version, byte 1 the message type, byte 2 flags (bit 0: the elements are
 * encrypted), byte 3 reserved, bytes 4-7 the total length of the message, header included, big-endian.
 */
package com.baidu.dueros.common.bean;

public class DuerlinkMsgHeader {
    public static final int LENGTH = 8;
    public static final byte FLAG_ENCRYPTED = 1;

    public byte version;
    public byte type;
    public byte flags;
    public int totalLength;

    public DuerlinkMsgHeader(byte version, byte type, byte flags, int totalLength) {
        this.version = version;
        this.type = type;
        this.flags = flags;
        this.totalLength = totalLength;
    }

    /** Null when fewer than 8 bytes are given. */
    public static DuerlinkMsgHeader fromBytes(byte[] data) {
        if (data == null || data.length < LENGTH) {
            return null;
        }
        int length = (data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | (data[7] & 0xFF);
        return new DuerlinkMsgHeader(data[0], data[1], data[2], length);
    }

    public byte[] toBytes() {
        return new byte[]{version, type, flags, 0,
                (byte) (totalLength >>> 24), (byte) (totalLength >>> 16), (byte) (totalLength >>> 8), (byte) totalLength};
    }

    public int getTotalLength() {
        return totalLength;
    }

    /** The message type, 0-255. */
    public int getType() {
        return type & 0xFF;
    }

    public boolean isEncrypted() {
        return (flags & FLAG_ENCRYPTED) != 0;
    }
}
