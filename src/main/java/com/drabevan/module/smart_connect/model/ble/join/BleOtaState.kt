/*
 * Closed set of BLE over-the-air update states, so a `when` over them can be exhaustive.
 */
package com.drabevan.module.smart_connect.model.ble.join

import com.drabevan.module.smart_connect.model.ble.callback.BleOTAManager

sealed class BleOtaState {
    data class OtaInProgress(val progress: Int) : BleOtaState()
    object OtaSuccess : BleOtaState()
    /**
     * Carries a numeric error code with an optional message that may be null.
     */
    data class OtaError(val dataError: Int, val message: String?) : BleOtaState()
    data class LastOtaInfo(val lastOtaInfo: BleOTAManager.LastOTAInfo) : BleOtaState()
    data class OtaHeadInfoLen(val headInfoLen: Int) : BleOtaState()
}
