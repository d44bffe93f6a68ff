// Stand-in for the Tuya Home SDK's ActivatorModelEnum (closed cloud SDK, not served).
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ, TY_AP, TY_QR
}
