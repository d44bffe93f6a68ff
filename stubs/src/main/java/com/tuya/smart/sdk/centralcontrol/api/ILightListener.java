// Stand-in for Tuya's central-control light listener (closed SDK module, not served).
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;

public interface ILightListener {
    void onDpUpdate(LightDataPoint dataPoint);

    void onRemoved();

    void onStatusChanged(boolean status);

    void onNetworkStatusChanged(boolean status);

    void onDevInfoUpdate();
}
