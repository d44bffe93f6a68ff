package com.drabevan.module.smart_connect.model.ble.callback

import org.bouncycastle.util.encoders.Hex

/**
 * Hex转Byte
 */
fun String?.hexToBytes(): ByteArray
    = if (this.isNullOrBlank() || this.length % 2 != 0) byteArrayOf() else Hex.decode(this)
