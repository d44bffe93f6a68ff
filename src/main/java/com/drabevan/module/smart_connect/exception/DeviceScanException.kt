/*
 * A failed Wi-Fi or LAN device scan with its error code.
 */
package com.drabevan.module.smart_connect.exception

class DeviceScanException(val code: Int, message: String?) : Exception(message)
