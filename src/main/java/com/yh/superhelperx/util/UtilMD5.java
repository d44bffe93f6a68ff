/*
 * MD5 of a text encoded in the given charset, as 32 lower-case hex digits.
 */
package com.yh.superhelperx.util;

import java.security.MessageDigest;

public class UtilMD5 {

    public static String getMD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset name is a caller's mistake, not a runtime condition.
            throw new IllegalArgumentException(e);
        }
    }
}
