/*
 * Runs one ECB encrypt and decrypt with hex inputs and prints the hex results; also defines the
 * unsigned byte conversion that decryptEcb uses.
 */
package com.drabevan.module.smart_connect.utils

import org.bouncycastle.util.encoders.Hex

fun main(args: Array<String>) {
    val key = Hex.decode("")
    val data = Hex.decode("")
    val data2 = Hex.decode("")

    val encryptData = Hex.toHexString(AESECBUtils.encryptEcb(data, key))
    println(encryptData)
    val decryptData = Hex.toHexString(AESECBUtils.decryptEcb(data2, key))
    println(decryptData)
}


fun Byte.toUnsignedInt() = java.lang.Byte.toUnsignedInt(this)
