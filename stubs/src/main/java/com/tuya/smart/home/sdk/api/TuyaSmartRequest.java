// Stand-in for the Tuya Home SDK's cloud API requests (closed cloud SDK, not served): the two APIs the app calls, answered by standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.ITuyaDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import standin.TuyaCloud;

public class TuyaSmartRequest {
    /** "tuya.m.smart.operate.all.log": a device's dp reports ({devId, dpIds, offset, limit}). */
    public <T> void requestWithApiName(String apiName, String version, Map params, Class<T> type, ITuyaDataCallback<T> callback) {
        String[] answer = new String[1];
        if (Cloud.run(callback::onError, () -> {
            // Only this API is answered here and any other fails with API_NOT_EXIST, though the
            // SDK forwards any API name to the cloud.
            if (!"tuya.m.smart.operate.all.log".equals(apiName)) {
                throw new TuyaCloud.Fail("API_NOT_EXIST", "no such API: " + apiName + " " + version);
            }
            try {
                answer[0] = TuyaCloud.dpLog(String.valueOf(params.get("devId")), String.valueOf(params.get("dpIds")),
                        ((Number) params.get("offset")).intValue(), ((Number) params.get("limit")).intValue());
            } catch (JSONException e) {
                throw new TuyaCloud.Fail("PARAM_ILLEGAL", e.getMessage());
            }
        })) {
            // The reply stays a JSON string cast to type, where the SDK parses it into the given
            // class.
            callback.onSuccess(type.cast(answer[0]));
        }
    }

    /** "tuya.m.qrcode.parse": what a device's QR code ({code}) asks for. */
    public <T> void requestWithApiNameWithoutSession(String apiName, String version, Map params, Class<T> type, ITuyaDataCallback<T> callback) {
        String[] answer = new String[1];
        if (Cloud.run(callback::onError, () -> {
            if (!"tuya.m.qrcode.parse".equals(apiName)) {
                throw new TuyaCloud.Fail("API_NOT_EXIST", "no such API: " + apiName + " " + version);
            }
            TuyaCloud.Waiting device = TuyaCloud.waitingByQrCode(String.valueOf(params.get("code")));
            try {
                JSONObject json = new JSONObject().put("actionName", device == null ? "unknown" : "device_net_conn_bind_qrcode");
                if (device != null) {
                    json.put("actionData", new JSONObject().put("uuid", device.uuid));
                }
                answer[0] = json.toString();
            } catch (JSONException e) {
                throw new TuyaCloud.Fail("PARAM_ILLEGAL", e.getMessage());
            }
        })) {
            callback.onSuccess(type.cast(answer[0]));
        }
    }
}
