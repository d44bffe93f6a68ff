/*
 * CRC-16/MODBUS (reflected polynomial 0xA001, start 0xFFFF) of a frame's data, as two bytes
 * little-endian: the BLE writer puts it in the frame header and the reader checks it against the
 * data it merged.
 */
package com.drabevan.module.smart_connect.utils

object CRC16 {

    @JvmStatic
    fun compute(data: ByteArray): ByteArray {
        var crc = 0xffff
        for (b in data) {
            crc = crc xor (b.toInt() and 0xff)
            for (i in 0 until 8) {
                crc = if (crc and 1 != 0) (crc ushr 1) xor 0xa001 else crc ushr 1
            }
        }
        return byteArrayOf(crc.toByte(), (crc shr 8).toByte())
    }
}
