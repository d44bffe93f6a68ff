/*
 * Two singleton states for Bluetooth being on or off.
 */
package com.drabevan.module.smart_connect.model.ble.join

/**
 * BLE 相关状态
 */
sealed class BluetoothState {
    object ON : BluetoothState()
    object OFF : BluetoothState()
}
