// Stand-in for the Tuya Home SDK's TimerDeviceTypeEnum (closed cloud SDK, not served).
package com.tuya.smart.android.device.enums;

public enum TimerDeviceTypeEnum {
    DEVICE, GROUP
}
