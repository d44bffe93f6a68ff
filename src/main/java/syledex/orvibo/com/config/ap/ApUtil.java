/*
 * Byte and string helpers for the AP protocol: encryption wrappers around Security, CRC-32 as
 * fixed-width hex, hex conversion, big-endian length reading and SSID quote handling.
 */
package syledex.orvibo.com.config.ap;

import android.text.TextUtils;

import syledex.orvibo.com.securitylibrary.Security;

import java.util.Locale;
import java.util.zip.CRC32;

public class ApUtil {

    public static synchronized String quote(String s) {

        // A null or empty string, or one already starting with a double quote or ending with a
        // single quote, is returned unchanged; otherwise abc becomes "abc".
        if (TextUtils.isEmpty(s) || s.startsWith("\"") || s.endsWith("'")) {
            return s;
        }
        return '\"' + s + '\"';
    }

    /**
     * Any exception from Security becomes null, which receiveData and getCommand treat as a
     * failed packet.
     */
    public static byte[] decrypt(byte[] dataBytes) {
        try {
            String key = "";
            boolean security = true;
            return Security.decrypt(dataBytes, key, security);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encrypt(byte[] dataBytes) {
        try {
            String key = "";
            boolean security = true;
            return Security.encrypt(dataBytes, key, security);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算信息校验码
     *
     * @param bs 字节数组
     * @return 字符串 八位16进制数值字符串
     */
    public static String crc32Hex(byte[] bs) {
        if (bs == null) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(bs);
        // getValue holds an unsigned 32-bit value in a long, so there are at most 8 digits. For
        // example, 0x1A2B3C gives 1A2B3C, which is padded to 001A2B3C.
        String crc32 = Long.toHexString(crc.getValue()).toUpperCase();
        StringBuilder sb = new StringBuilder();
        // 不够 8 位补 0
        int crcLen = crc32.length();
        for (int i = 0; i < 8 - crcLen; i++) {
            sb.append("0");
        }
        sb.append(crc32);

        return sb.toString();
    }

    /**
     * 字符串转bytes
     *
     * @param str 16进制字符串
     * @return 转换后的字节数组，空字符串时为null
     */
    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        str = str.toUpperCase(Locale.getDefault());
        // Each pair of characters makes one byte, e.g. 1a2b becomes {0x1A, 0x2B}; with an odd
        // length the last character is ignored.
        int length = str.length() / 2;
        char[] hexChars = str.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToIndex(hexChars[pos]) << 4 | hexCharToIndex(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte hexCharToIndex(char ch) {
        String index = "0123456789ABCDEF";
        return (byte) index.indexOf(ch);
    }

    public static synchronized String unquote(String s) {
        if (s == null) {
            return null;
        }
        int len = s.length();
        // Strips quotes only when both ends are double quotes and there are at least two
        // characters, so a lone quote character is returned unchanged.
        if (len > 1 && s.charAt(0) == '"' && s.charAt(len - 1) == '"') {
            return s.substring(1, len - 1);
        }
        return s;
    }

    public static int readUint16(byte[] bs, int off) {
        // Reads two bytes big-endian as a value from 0 to 65535; masking avoids sign extension,
        // e.g. 0x01, 0x2C gives 300.
        return (bs[off] << 8 & 0xFF00) | (bs[off + 1] & 0xFF);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder str = new StringBuilder("");
        // Null or empty input returns null, not an empty string; each byte becomes two uppercase
        // digits, e.g. {0x0A, 0xFF} gives 0AFF.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                str.append(0);
            }
            str.append(hv);
        }
        return str.toString().toUpperCase();
    }

    /**
     * offset + len must lie within the array; receiveData reads bytes 6-9, which handleData's
     * minimum length of 42 guarantees.
     */
    public static String bytesToHexRange(byte[] bytes, int offset, int len) {
        byte[] temp = new byte[len];
        System.arraycopy(bytes, offset, temp, 0, len);
        return bytesToHex(temp);
    }
}
