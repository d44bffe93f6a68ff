// Stand-in for Tuya's central-control light API (closed SDK module, not served): what a light can be told.
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType;

public interface ITuyaLightDevice {
    void registerLightListener(ILightListener listener);

    void powerSwitch(boolean status, IResultCallback callback);

    void workMode(LightMode mode, IResultCallback callback);

    void scene(LightScene scene, IResultCallback callback);

    void brightness(int percent, IResultCallback callback);

    void colorTemperature(int percent, IResultCallback callback);

    void colorHSV(int h, int s, int v, IResultCallback callback);

    LightDataPoint getLightDataPoint();

    LightType lightType();
}
