/*
 * Lists three timeline unit modes, each holding an integer code, 1 to 3, exposed through value.
 */
package com.tuya.smart.android.camera.timeline;

public enum TimelineUnitMode {
    Mode_60(1),
    Mode_600(2),
    Mode_3600(3);

    public int value;

    TimelineUnitMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
