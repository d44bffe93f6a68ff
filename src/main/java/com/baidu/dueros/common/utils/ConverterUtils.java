/*
 * Byte conversions for the DuerOS wire formats: hex dumps for logs, a MAC address and an IPv4
 * address from the raw bytes of a discovery reply.
 */
package com.baidu.dueros.common.utils;

public class ConverterUtils {

    /** Lower-case hex, two digits a byte, no separators; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return text.toString();
    }

    /** For example {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E} gives 00:1A:2B:3C:4D:5E. */
    public static String getMacStringFromByteArray(byte[] mac) {
        if (mac == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", mac[i] & 0xFF));
        }
        return text.toString();
    }

    /** Four bytes in network order, for example {192, 168, 1, 5} gives 192.168.1.5. */
    public static String bytesToIpString(byte[] ip) {
        if (ip == null || ip.length < 4) {
            return null;
        }
        return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
    }
}
