/*
 * Produces the MD5 digest of a string's UTF-8 bytes as 32 uppercase hexadecimal characters,
 * returning an empty string if hashing fails.
 */
package com.drabevan.module.commonsdk.utils;

import java.security.MessageDigest;

public class MD5Utils {

    public static String md5(String data) {
        String hex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data.getBytes("UTF-8"));
            hex = toHexString(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 转换byte到16进制字符串
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Maps the signed byte to 0..255 and pads it to two digits: -1 becomes 255, "ff", and
            // 10 becomes "0a"; the whole string is uppercased at the end.
            int c = b[i];
            if (c < 0) c += 256;
            if (c < 16) buffer.append("0");
            buffer.append(Integer.toHexString(c));
        }
        return buffer.toString().toUpperCase();
    }
}
