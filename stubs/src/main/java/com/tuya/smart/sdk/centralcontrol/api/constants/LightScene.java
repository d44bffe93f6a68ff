// Stand-in for Tuya's central-control light scenes (closed SDK module, not served).
package com.tuya.smart.sdk.centralcontrol.api.constants;

public enum LightScene {
    SCENE_GOODNIGHT, SCENE_WORK, SCENE_READ, SCENE_CASUAL
}
