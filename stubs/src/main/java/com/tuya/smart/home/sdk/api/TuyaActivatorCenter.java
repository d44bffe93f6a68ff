// Stand-in for the Tuya Home SDK's newer activator entry (closed cloud SDK, not served): BLE-assisted Wi-Fi pairing of the BLE devices waiting in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.HashMap;
import java.util.Map;

public class TuyaActivatorCenter {
    private final TuyaDataManager data;

    public TuyaActivatorCenter(TuyaDataManager data) {
        this.data = data;
    }

    public IMultiModeActivator newMultiModeActivator() {
        return new IMultiModeActivator() {
            private final Map<String, TuyaPairing> runs = new HashMap<>();

            @Override
            public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
                TuyaPairing p = new TuyaPairing("BLE", data, bean.timeout, new TuyaPairing.Outcome() {
                    @Override
                    public void step(String step, Object d) {
                    }

                    @Override
                    public void success(DeviceBean device) {
                        runs.remove(bean.uuid);
                        listener.onSuccess(device);
                    }

                    @Override
                    public void error(String code, String message) {
                        runs.remove(bean.uuid);
                        // The stub's cloud gives its error codes as strings, so a code that does
                        // not parse as a number reaches onFailure as -1 rather than as a numeric
                        // SDK code.
                        int number;
                        try {
                            number = Integer.parseInt(code);
                        } catch (NumberFormatException e) {
                            number = -1;
                        }
                        listener.onFailure(number, message, bean.uuid);
                    }
                });
                p.ssid = bean.ssid;
                p.password = bean.pwd;
                p.token = bean.token;
                p.uuid = bean.uuid;
                runs.put(bean.uuid, p);
                p.start();
            }

            @Override
            public void stopActivator(String uuid) {
                TuyaPairing p = runs.remove(uuid);
                if (p != null) {
                    p.stop();
                }
            }
        };
    }
}
