// Stand-in for the Tuya Home SDK's activators (closed cloud SDK, not served): a pairing finds the matching device waiting in standin.TuyaCloud, which joins the token's home after its steps, or times out.
package com.tuya.smart.home.sdk.api;

import android.os.Handler;
import android.os.SystemClock;

import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONException;
import org.json.JSONObject;

import standin.TuyaCloud;

/**
 * Steps as the SDK reports them: "device_find" after 1 s, "device_bind_success" after 2 s (the
 * device is in the home now) and the result after 3 s; no fitting device (another Wi-Fi or
 * password, no such uuid) fails with "1006" when the timeout passes, a bad token after 1 s.
 */
public class TuyaPairing implements ITuyaActivator, ITuyaCameraDevActivator {
    /** Where a pairing reports. */
    public interface Outcome {
        void step(String step, Object data);

        void success(DeviceBean device);

        void error(String code, String message);

        default void qrCode(String content) {
        }
    }

    final String mode;
    final TuyaDataManager data;
    final Outcome outcome;
    String ssid, password, token, uuid, gatewayId;
    long homeId = -1;
    long timeoutMs;

    public TuyaPairing(String mode, TuyaDataManager data, long timeoutMs, Outcome outcome) {
        this.mode = mode;
        this.data = data;
        this.timeoutMs = timeoutMs;
        this.outcome = outcome;
    }

    @Override
    public void createQRCode() {
        try {
            outcome.qrCode(new JSONObject().put("s", ssid).put("p", password).put("t", token).toString());
        } catch (JSONException e) {
            outcome.error("QR_CODE_FAILED", e.getMessage());
        }
    }

    @Override
    public void start() {
        stop();
        Handler main = TuyaCloud.mainHandler();
        long t0 = SystemClock.uptimeMillis();
        long home;
        TuyaCloud.Waiting device;
        try {
            if (token != null || homeId < 0 && gatewayId == null) {
                home = TuyaCloud.tokenHome(token);
            } else if (gatewayId != null) {
                DeviceBean gateway = TuyaCloud.reachable(gatewayId);
                if (!Boolean.TRUE.equals(gateway.isOnline)) {
                    throw new TuyaCloud.Fail("GATEWAY_OFFLINE", "gateway offline: " + gatewayId);
                }
                home = TuyaCloud.homeOf(gatewayId);
            } else {
                home = homeId;
                TuyaCloud.checkPairingHome(homeId);
            }
            device = "SUB".equals(mode) ? TuyaCloud.findSubDevice(gatewayId) : TuyaCloud.findWaiting(mode, uuid, ssid, password);
        } catch (TuyaCloud.Fail fail) {
            main.postAtTime(() -> outcome.error(fail.code, fail.getMessage()), this, t0 + 1000);
            return;
        }
        if (device == null) {
            main.postAtTime(() -> outcome.error("1006", "config timeout"), this, t0 + timeoutMs);
            return;
        }
        main.postAtTime(() -> outcome.step("device_find", device.uuid), this, t0 + 1000);
        DeviceBean[] bound = new DeviceBean[1];
        main.postAtTime(() -> {
            bound[0] = TuyaCloud.bind(device, home, gatewayId);
            data.put(java.util.Collections.singletonList(bound[0]));
            outcome.step("device_bind_success", bound[0]);
        }, this, t0 + 2000);
        main.postAtTime(() -> outcome.success(bound[0]), this, t0 + 3000);
    }

    @Override
    public void stop() {
        TuyaCloud.mainHandler().removeCallbacksAndMessages(this);
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
