/*
 * Helpers of the health screens and the Bluetooth code: tap debouncing, the health API's GET URLs,
 * byte and number conversions of the devices' frames, the body-fat scale's outgoing packets, and
 * the time and text forms the uploads use.
 */
package com.health.topway.utils;

import android.os.SystemClock;
import android.util.Base64;

import com.health.topway.beans.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ScaleUtils {
    /** The health API's base; requests go through HttpClient, whose setting can point it elsewhere. */
    public static final String API_BASE = "https://health-api.example:8887/api/";
    /** Taps closer together than this are repeats. */
    public static final long REPEAT_MILLIS = 500;
    /** The body-fat scale's packets start with this byte. */
    public static final byte SCALE_HEADER = (byte) 0xAB;
    /** The scale's command that carries the user's profile. */
    public static final byte SCALE_USER_INFO = (byte) 0xB0;

    private static long lastTap = -REPEAT_MILLIS;

    /** True for a tap within REPEAT_MILLIS of the last one that was let through. */
    public static synchronized boolean isRapidRepeat() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTap < REPEAT_MILLIS) {
            return true;
        }
        lastTap = now;
        return false;
    }

    /** API_BASE + path + "?" + the parameters, URL-encoded: ("health/del_user", {userId=5}) → …/api/health/del_user?userId=5. */
    public static String buildUrl(Map<String, String> parameters, String path) {
        StringBuilder url = new StringBuilder(API_BASE).append(path);
        char separator = '?';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unsigned 16-bit number of a high and a low byte: (0x0E, 0x5B) → 3675. */
    public static int combineBytes(byte high, byte low) {
        return (high & 0xFF) << 8 | (low & 0xFF);
    }

    /** The same for two byte values already widened to int. */
    public static int combineInts(int high, int low) {
        return (high & 0xFF) << 8 | (low & 0xFF);
    }

    /** value rounded half up to scale decimals: (1, 54.25f) → 54.3. */
    public static float roundToFloat(int scale, float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /** part as a percentage of whole: (12.7, 78) → 16.28…; 0 when whole is 0. */
    public static float calcPercent(float part, float whole) {
        return whole == 0 ? 0 : part / whole * 100f;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Upper-case hex, two digits a byte, no separators: {0x0A, 0xFF} → "0AFF". */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** The bytes as Base64 text, on one line. */
    public static String bytesToText(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The scale's user profile command: header, length (the bytes after it), command, sex, age,
     * height in cm, role type, and a check byte that decodeXor fills.
     */
    public static byte[] buildUserInfoPacket(UserInfo user) {
        return new byte[]{SCALE_HEADER, 6, SCALE_USER_INFO, (byte) user.getSex(), (byte) user.getAge(),
                (byte) user.getHeight(), (byte) user.getRoleType(), 0};
    }

    /**
     * Finishes a packet for the scale in place: its last byte becomes the XOR of the bytes between
     * the header and length and that last byte. {AB, 02, A3, 00} → {AB, 02, A3, A3}.
     */
    public static void decodeXor(byte[] packet) {
        byte check = 0;
        for (int i = 2; i < packet.length - 1; i++) {
            check ^= packet[i];
        }
        packet[packet.length - 1] = check;
    }

    /** first followed by second. */
    public static byte[] concatArrays(byte[] first, byte[] second) {
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** length bytes of array from start. */
    public static byte[] subArray(byte[] array, int start, int length) {
        byte[] part = new byte[length];
        System.arraycopy(array, start, part, 0, length);
        return part;
    }
}
