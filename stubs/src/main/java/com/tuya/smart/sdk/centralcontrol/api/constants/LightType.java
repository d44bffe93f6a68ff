// Stand-in for Tuya's central-control light kinds (closed SDK module, not served): C white, CW white with temperature, RGB colour, and their mixes.
package com.tuya.smart.sdk.centralcontrol.api.constants;

public enum LightType {
    DEFAULT, TYPE_C, TYPE_CW, TYPE_RGB, TYPE_RGBC, TYPE_RGBCW
}
