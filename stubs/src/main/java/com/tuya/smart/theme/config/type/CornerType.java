// Stand-in for Tuya's theme kit corner styles (closed theme SDK, not served).
package com.tuya.smart.theme.config.type;

public enum CornerType {
    STRAIGHT, ROUND
}
