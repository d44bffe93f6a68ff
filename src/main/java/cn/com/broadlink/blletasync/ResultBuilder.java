/*
 * Builds BLLetAsync's JSON answers: {"status":code,"msg":text} plus the given entries at the top
 * level (build) or under "data" (buildWithData); and wraps a device's cookie (its id, key,
 * password and extended attributes) as Base64 text for the page to keep.
 */
package cn.com.broadlink.blletasync;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ResultBuilder {

    public static String message(int status) {
        switch (status) {
            case 0:
                return "success";
            case -3001:
                return "failed";
            case -3002:
                return "invalid parameter";
            case -3007:
                return "unknown command";
            case -3008:
                return "busy";
            default:
                return "status " + status;
        }
    }

    public static String build(int status) {
        return build(status, null);
    }

    public static String build(int status, HashMap<String, Object> entries) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", message(status));
            if (entries != null) {
                for (Map.Entry<String, Object> e : entries.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            // keys are strings
        }
        return json.toString();
    }

    public static String buildWithData(int status, HashMap<String, Object> data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", message(status));
            if (data != null) {
                JSONObject inner = new JSONObject();
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    inner.put(e.getKey(), e.getValue());
                }
                json.put("data", inner);
            }
        } catch (JSONException e) {
            // keys are strings
        }
        return json.toString();
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null or text that is not Base64 gives "{}". */
    public static String decode(String text) {
        try {
            return text == null || text.isEmpty() ? "{}" : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "{}";
        }
    }
}
