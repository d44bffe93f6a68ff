/*
 * Declares the connect and disconnect hooks a BLE data callback must implement.
 */
package com.drabevan.module.smart_connect.model.ble.callback

interface BleConnectState {

    fun connect()

    /**
     * 断开连接
     */
    fun disconnect()
}
