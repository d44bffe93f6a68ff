/*
 * Console printing and bytewise XOR helpers for the BLE join code.
 */
package com.drabevan.module.smart_connect.model.ble.join

/**
 * 调试打印
 */
fun Any.printDebug(tag: String = "【蓝牙】") {
    println(this)
}

/**
 * 两个字节数组进行异或 ---->返回一个新的字节数组
 */
fun xorBytes(bytes: ByteArray?, byteArray: ByteArray): ByteArray? {
    // Null input or unequal lengths give an empty array, never null.
    if (bytes == null) {
        return byteArrayOf()
    }
    if (bytes.size != byteArray.size) {
        return byteArrayOf()
    }
    // For example, [0x0F, 0xF0] xor [0xFF, 0xFF] gives [0xF0, 0x0F].
    val result = ByteArray(bytes.size)
    for (i in bytes.indices) {
        result[i] = (bytes[i].toInt() xor byteArray[i].toInt()).toByte()
    }
    return result
}
