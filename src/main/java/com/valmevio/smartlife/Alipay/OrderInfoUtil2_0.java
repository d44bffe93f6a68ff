/*
 * Builds the signed parameter string the Alipay SDK's AuthTask takes (Alipay open platform rules):
 * the parameters of the "alipay.open.auth.sdk.code.get" call, written as key=URL-encoded value
 * joined by "&", and their signature: the parameters sorted by key as key=value joined by "&",
 * signed with the app's PKCS#8 RSA private key (SHA256withRSA for RSA2, else SHA1withRSA), Base64,
 * given as sign=<URL-encoded signature>.
 */
package com.valmevio.smartlife.Alipay;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class OrderInfoUtil2_0 {
    private static final String TAG = "OrderInfoUtil2_0";

    /** The parameters of an app authorisation for target_id (the app's own request id). */
    public static Map<String, String> buildAuthInfoMap(String pid, String app_id, String target_id, boolean rsa2) {
        Map<String, String> keyValues = new TreeMap<>();
        keyValues.put("app_id", app_id);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("methodname", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", target_id);
        keyValues.put("auth_type", "AUTHACCOUNT");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /** key=URL-encoded value pairs joined by "&", in key order. */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /** "sign=" and the URL-encoded signature; "sign=" alone when the key can't sign. */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e(TAG, "getSign: " + e);
            return "sign=";
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
