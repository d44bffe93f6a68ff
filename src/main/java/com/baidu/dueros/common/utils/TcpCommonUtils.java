/*
 * Reads the integers of the local DLP header, which is little-endian.
 */
package com.baidu.dueros.common.utils;

public class TcpCommonUtils {

    /** Four bytes from offset, least significant first. */
    public static int toInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }
}
