// Stand-in for the Tuya Home SDK's activator factory (closed cloud SDK, not served): pairing tokens from standin.TuyaCloud and the pairings of each kind.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaQRCodeActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import standin.TuyaCloud;

public class TuyaActivatorManager {
    private final TuyaDataManager data;

    public TuyaActivatorManager(TuyaDataManager data) {
        this.data = data;
    }

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        String[] token = new String[1];
        if (Cloud.run(callback::onFailure, () -> token[0] = TuyaCloud.activatorToken(homeId))) {
            callback.onSuccess(token[0]);
        }
    }

    static TuyaPairing.Outcome to(ITuyaSmartActivatorListener l) {
        return new TuyaPairing.Outcome() {
            @Override
            public void step(String step, Object data) {
                l.onStep(step, data);
            }

            @Override
            public void success(DeviceBean device) {
                l.onActiveSuccess(device);
            }

            @Override
            public void error(String code, String message) {
                l.onError(code, message);
            }
        };
    }

    /** AP or EZ, as the builder says. */
    public ITuyaActivator newActivator(ActivatorBuilder b) {
        TuyaPairing p = new TuyaPairing(b.activatorModel == ActivatorModelEnum.TY_AP ? "AP" : "EZ", data, b.timeOut * 1000, to(b.listener));
        p.ssid = b.ssid;
        p.password = b.password;
        p.token = b.token;
        return p;
    }

    /** EZ pairing of every device in EZ mode that takes this Wi-Fi (one per start here). */
    public ITuyaActivator newMultiActivator(ActivatorBuilder b) {
        return newActivator(b);
    }

    public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder b) {
        ITuyaSmartCameraActivatorListener l = b.listener;
        TuyaPairing p = new TuyaPairing("CAMERA_QR", data, b.timeOut * 1000, new TuyaPairing.Outcome() {
            @Override
            public void step(String step, Object d) {
            }

            @Override
            public void success(DeviceBean device) {
                l.onActiveSuccess(device);
            }

            @Override
            public void error(String code, String message) {
                l.onError(code, message);
            }

            @Override
            public void qrCode(String content) {
                l.onQRCodeSuccess(content);
            }
        });
        p.ssid = b.ssid;
        p.password = b.password;
        p.token = b.token;
        return p;
    }

    public ITuyaActivator newQRCodeDevActivator(TuyaQRCodeActivatorBuilder b) {
        TuyaPairing p = new TuyaPairing("QR", data, b.timeOut * 1000, to(b.listener));
        p.uuid = b.uuid;
        p.homeId = b.homeId;
        return p;
    }

    public ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder b) {
        TuyaPairing p = new TuyaPairing("SUB", data, b.timeOut * 1000, to(b.listener));
        p.gatewayId = b.devId;
        return p;
    }

    public TuyaGwActivator newTuyaGwActivator() {
        return new TuyaGwActivator();
    }

    public ITuyaActivator newGwActivator(TuyaGwActivatorBuilder b) {
        TuyaPairing p = new TuyaPairing("WIRED", data, b.timeOut * 1000, to(b.listener));
        p.token = b.token;
        p.uuid = b.hgwBean == null ? null : b.hgwBean.gwId;
        return p;
    }
}
