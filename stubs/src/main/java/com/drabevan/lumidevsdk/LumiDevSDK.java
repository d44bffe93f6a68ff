// Stand-in for LumiDevSDK, the Aqara device SDK's native library (not served, and its keys and code formats are the vendor's): a codec of its own that round-trips with itself.
package com.drabevan.lumidevsdk;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payloads for the devices are AES-128-CBC under this stand-in's own key, a fresh 16-byte IV
 * first; the stand-in gateway (standin.AqaraGateway) shares the codec as a real device shares the
 * vendor's.
 */
public final class LumiDevSDK {
    private static final SecretKeySpec KEY = new SecretKeySpec(
            Arrays.copyOf(sha256("LumiDevSDK stand-in key"), 16), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    private LumiDevSDK() {
    }

    /** IV (16 bytes) followed by the ciphertext of the text's UTF-8 bytes. */
    public static byte[] getEncryptedInfo(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text in the first length bytes of data; throws IllegalArgumentException when they are not this codec's. */
    public static String getDecryptedInfo(byte[] data, int length) {
        if (length <= 16 || (length - 16) % 16 != 0) {
            throw new IllegalArgumentException("not an encrypted payload: " + length + " bytes");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("payload does not decrypt", e);
        }
    }

    /** The phone's current offset from UTC, e.g. "GMT+08:00" or "GMT-03:30". */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /** A camera's access code: the fields as JSON, encrypted and Base64 (URL-safe); null without ssid or bindKey. */
    public static String generateCode(String ssid, String password, String bindKey, String url) {
        JSONObject fields = codeFields(ssid, password, bindKey, url);
        if (fields == null) {
            return null;
        }
        return Base64.encodeToString(getEncryptedInfo(fields.toString()), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The newer access code: a version mark "2" before the same encoding. */
    public static String generateCodeByNew(String ssid, String password, String bindKey, String url) {
        String code = generateCode(ssid, password, bindKey, url);
        return code == null ? null : "2" + code;
    }

    /**
     * Sign of a request: lowercase hex HMAC-SHA256, keyed with the secret, of
     * "Appid=..&Nonce=..&Time=..&Token=.." and, when there are any, "&" and the parameters; an
     * empty secret throws IllegalArgumentException.
     */
    public static String getSignHead(String appId, String nonce, String timestamp, String token, String params, String secret) {
        String text = "Appid=" + appId + "&Nonce=" + nonce + "&Time=" + timestamp + "&Token=" + token
                + (params == null || params.isEmpty() ? "" : "&" + params);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject codeFields(String ssid, String password, String bindKey, String url) {
        if (ssid == null || ssid.isEmpty() || bindKey == null || bindKey.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject().put("s", ssid).put("p", password).put("b", bindKey).put("u", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
