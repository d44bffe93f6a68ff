/*
 * Byte order conversions for the device protocols. The BLE frames are little-endian: a 2-byte
 * fragment id or length, a 4-byte int, an 8-byte long. bytesToInt(bytes, offset) is the exception:
 * it reads four bytes big-endian, as the hex text of a model id ("00000e6e") is written.
 */
package com.drabevan.module.smart_connect.utils

object ByteUtil {

    /** Little-endian over all the bytes (at most 4): [0x34, 0x12] gives 0x1234. */
    @JvmStatic
    fun bytesToInt(bytes: ByteArray): Int {
        var value = 0
        for (i in bytes.indices.reversed()) {
            value = (value shl 8) or (bytes[i].toInt() and 0xff)
        }
        return value
    }

    /** Four bytes big-endian from offset; bytes past the end count as missing low bytes. */
    @JvmStatic
    fun bytesToInt(bytes: ByteArray, offset: Int): Int {
        var value = 0
        for (i in offset until offset + 4) {
            value = (value shl 8) or (bytes.getOrElse(i) { 0 }.toInt() and 0xff)
        }
        return value
    }

    /** Little-endian from offset to the end (at most 8 bytes). */
    @JvmStatic
    fun bytesToLong(bytes: ByteArray, offset: Int): Long {
        var value = 0L
        for (i in (offset until bytes.size).reversed()) {
            value = (value shl 8) or (bytes[i].toLong() and 0xff)
        }
        return value
    }

    /** The first two bytes, little-endian, unsigned: [0xff, 0xff] gives 65535. */
    @JvmStatic
    fun twoBytesToInt(bytes: ByteArray): Int {
        return (bytes[0].toInt() and 0xff) or ((bytes[1].toInt() and 0xff) shl 8)
    }

    @JvmStatic
    fun intToBytesLittle(value: Int): ByteArray {
        return byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())
    }

    /** The low two bytes, little-endian: 0xFFFF gives FF FF, 0x0102 gives 02 01. */
    @JvmStatic
    fun intToTwoBytesLittle(value: Int): ByteArray {
        return byteArrayOf(value.toByte(), (value shr 8).toByte())
    }

    @JvmStatic
    fun intToBytesBig(value: Int): ByteArray {
        return byteArrayOf((value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte())
    }

    @JvmStatic
    fun longToBytesLittle(value: Long): ByteArray {
        return ByteArray(8) { i -> (value shr (8 * i)).toByte() }
    }
}
