// Stand-in for the Tuya Home SDK's TimerUpdateEnum (closed cloud SDK, not served).
package com.tuya.smart.home.sdk.constant;

public enum TimerUpdateEnum {
    OPEN, CLOSE, DELETE
}
