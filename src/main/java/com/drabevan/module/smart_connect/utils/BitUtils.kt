/*
 * Single bits of a byte (bit 0 is the lowest) and the bit text of a byte array, most significant
 * bit of each byte first: [0x80, 0x01] gives "1000000000000001".
 */
package com.drabevan.module.smart_connect.utils

object BitUtils {

    @JvmStatic
    fun getBit(b: Byte, bit: Int): Int {
        return (b.toInt() shr bit) and 1
    }

    /** The byte with the given bit set to value (0 or 1). */
    @JvmStatic
    fun setBit(b: Byte, bit: Int, value: Byte): Byte {
        val mask = 1 shl bit
        return (if (value.toInt() == 0) b.toInt() and mask.inv() else b.toInt() or mask).toByte()
    }

    @JvmStatic
    fun toBitString(bytes: ByteArray): String {
        val text = StringBuilder()
        for (b in bytes) {
            for (bit in 7 downTo 0) {
                text.append(getBit(b, bit))
            }
        }
        return text.toString()
    }
}
