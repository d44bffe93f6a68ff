// Stand-in for Tuya's theme kit text dimension parts (closed theme SDK, not served): F the font size, H the line height.
package com.tuya.smart.theme.config.type;

public enum TextDimenType {
    F, H
}
