// Stand-in for the firmware-upgrade (OTA) BizBundle's service (a closed device flow, not served): registered by TuyaWrapper.init as the bundle registers its own; a device standin.TuyaCloud has on line supports the upgrade, and the upgrade prints what it was asked.
package com.tuya.smart.panel.ota.service;

import android.app.Activity;

import com.tuya.smart.sdk.bean.DeviceBean;

import standin.TuyaCloud;

public class OtaCallerService extends AbsOtaCallerService {
    @Override
    public boolean isSupportUpgrade(String devId) {
        DeviceBean device = TuyaCloud.device(devId);
        return device != null && Boolean.TRUE.equals(device.isOnline);
    }

    @Override
    public void goFirmwareUpgrade(Activity activity, String devId) {
        System.out.println("firmware upgrade asked: " + devId + " (" + TuyaCloud.device(devId).name + ") from " + activity.getClass().getSimpleName());
    }
}
