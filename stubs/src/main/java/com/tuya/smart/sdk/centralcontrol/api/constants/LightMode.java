// Stand-in for Tuya's central-control light modes (closed SDK module, not served).
package com.tuya.smart.sdk.centralcontrol.api.constants;

public enum LightMode {
    MODE_WHITE, MODE_COLOUR, MODE_SCENE
}
