/*
 * Builds the JSON command strings used during device configuration, each a single object keyed by
 * a numeric "cmd" plus any parameters. Every builder returns the serialized text or, if org.json
 * throws, logs through the shared comm logger and returns an empty string.
 */
package syledex.orvibo.com.config.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {

    public static String createScanChannelRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 80);
            jsonObject.put("scanChannel", 0);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.getCommSharedLogger().logException(e);
        }
        return "";
    }

    /**
     * A null ssid or password leaves that key out of the request, because JSONObject.put removes
     * the mapping for a null value.
     */
    public static String createWifiConfigRequest(String ssid, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 81);
            jsonObject.put("ssid", ssid);
            jsonObject.put("password", password);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.getCommSharedLogger().logException(e);
        }
        return "";
    }

    /**
     * 生成获取设备信息的请求
     */
    public static String createDeviceMessageRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 79);
            // This output appears only once MyLogger has been enabled.
            MyLogger.getEtaLogger()
                    .logDebug("getDeviceMessage()-jsonObject:" + jsonObject.toString());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.getCommSharedLogger().logException(e);
        }
        return "";
    }

}
