// Stand-in for Tuya's firmware-upgrade (OTA) BizBundle service (closed BizBundle talking to devices, not served; its plain OtaCallerService is registered here).
package com.tuya.smart.panel.ota.service;

import android.app.Activity;

import com.tuya.smart.api.service.MicroService;

public abstract class AbsOtaCallerService extends MicroService {
    public abstract boolean isSupportUpgrade(String devId);

    public abstract void goFirmwareUpgrade(Activity activity, String devId);
}
