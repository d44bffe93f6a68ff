// Stand-in for the Tuya Home SDK's PushType (closed cloud SDK, not served).
package com.tuya.smart.sdk.bean.push;

public enum PushType {
    PUSH_ALARM, PUSH_FAMILY, PUSH_NOTIFICATION
}
