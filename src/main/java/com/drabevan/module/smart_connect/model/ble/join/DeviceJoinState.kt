/*
 * States of the device join flow, from reading device info through registration, login and gateway
 * binding to completion or a coded error.
 */
package com.drabevan.module.smart_connect.model.ble.join

/**
 * 设备接入业务状态
 */
sealed class DeviceJoinState {

    /**
     * A generated data class `equals` compares array properties by reference, not by content.
     */
    data class FetchDeviceInfo(val info: ByteArray) : DeviceJoinState()
    data class FetchDeviceId(val did: String) : DeviceJoinState()
    object RegisterSuccess : DeviceJoinState()
    object LoginSuccess : DeviceJoinState()
    object BindGatewaySuccess : DeviceJoinState()
    data class SentSuccess(val byteArray: ByteArray) : DeviceJoinState()
    object BleOptionComplete : DeviceJoinState()
    data class DataError(val dataError: Int, val errorMessage: String? = "") : DeviceJoinState()
}
