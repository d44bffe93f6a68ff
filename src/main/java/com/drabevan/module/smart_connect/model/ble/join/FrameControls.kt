/*
 * Mutable holder for BLE frame control settings, with flags for binding, encryption, MAC presence,
 * connection, acknowledgement and registration, plus a priority.
 */
package com.drabevan.module.smart_connect.model.ble.join

class FrameControls {
    /**
     * Version and frame type are kept as digit strings, four and two characters by default.
     */
    var bleVersion: String = "0001"

    var frameType: String = "01"

    var deviceBind: Boolean = false

    var frameEncrypted: Boolean = false

    var hasMacAddress: Boolean = false

    var requireConnect: Boolean = false

    var requireAck: Boolean = false

    var needRegister: Boolean = false

    var priority: Int = 0

    override fun toString(): String {
        return "FrameControls(bleVersion='$bleVersion', frameType='$frameType', deviceBind=$deviceBind, frameEncrypted=$frameEncrypted, hasMacAddress=$hasMacAddress, requireConnect=$requireConnect, needRegister=$needRegister, priority=$priority)"
    }


}
