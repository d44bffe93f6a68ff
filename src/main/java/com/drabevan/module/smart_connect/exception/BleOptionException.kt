/*
 * A failed BLE operation: its state code, an optional message and the packet that reported it
 * (empty when none), from which OTA reads the fragment the device asks for.
 */
package com.drabevan.module.smart_connect.exception

import no.nordicsemi.android.ble.data.Data

class BleOptionException(
    val errorCode: Int,
    val errorMessage: String? = null,
    data: Data = Data()
) : Exception(errorMessage) {
    val bleData: Data = data
}
