// Stand-in for Tuya's central-control light state (closed SDK module, not served): percentages and modes.
package com.tuya.smart.sdk.centralcontrol.api.bean;

import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData;

public class LightDataPoint {
    public boolean powerSwitch;
    public int brightness;
    public int colorTemperature;
    public LightColourData colorHSV = new LightColourData();
    public LightScene scene;
    public LightMode workMode;

    @Override
    public String toString() {
        return "LightDataPoint{powerSwitch=" + powerSwitch + ", brightness=" + brightness + ", colorTemperature=" + colorTemperature
                + ", colorHSV=" + colorHSV + ", scene=" + scene + ", workMode=" + workMode + "}";
    }
}
