/*
 * Byte array helpers the AES code uses to append pad bytes and to cut arrays to a given length or
 * to their last non-zero byte.
 */
package com.drabevan.module.smart_connect.utils

object ArrayUtils {

    /**
     * 拼接数组
     *
     * @param firstArray
     * @param secondArray
     * @return
     */
    fun concat(firstArray: ByteArray, secondArray: ByteArray): ByteArray {
        val bytes = ByteArray(firstArray.size + secondArray.size)
        System.arraycopy(firstArray, 0, bytes, 0, firstArray.size)
        System.arraycopy(secondArray, 0, bytes, firstArray.size, secondArray.size)
        return bytes
    }

    /**
     * 去除数组末尾的空白元素或截断到指定长度
     *
     * @param byteArray
     * @return 如果设置了长度且数组更长，则截断为指定长度，否则原样返回。
     * 如果未设置长度，则去除末尾的0，全为0时返回 NULL。
     * 如果byteArray 为 NULL 则返回 NULL
     */
    fun trimOrTruncate(byteArray: ByteArray?, length: Int): ByteArray? {
        // A positive length only truncates and never pads, so asking for 8 bytes of a 5-byte array
        // returns the same array object. Zero or negative means trim trailing zeros: [1,0,2,0,0]
        // becomes [1,0,2], and an all-zero or empty array yields null.
        return byteArray?.let {
            if (length > 0) {
                if (it.size > length) {
                    val bytes = ByteArray(length)
                    System.arraycopy(it, 0, bytes, 0, length)
                    bytes
                } else
                    it
            } else {
                val significantIndex = findSignificantLength(it)
                if (significantIndex > 0) {
                    val bytes = ByteArray(significantIndex)
                    System.arraycopy(it, 0, bytes, 0, significantIndex)
                    bytes
                } else
                    null
            }
        }
    }

    /**
     * Returns the index just past the last non-zero byte, or -1 when there is none.
     */
    private fun findSignificantLength(byteArray: ByteArray): Int {
        for (i in byteArray.size - 1 downTo 0) {
            if (byteArray[i] != 0.toByte()) {
                return i + 1
            }
        }
        return -1
    }
}
