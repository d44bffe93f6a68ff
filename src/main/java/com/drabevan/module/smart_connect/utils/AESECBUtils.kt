/*
 * Encrypts and decrypts with AES in two ways. A Base64 string pair uses CBC with the object's
 * shared key and iv, and a raw byte pair uses ECB with a caller-supplied key. Every cipher here is
 * NoPadding and needs whole 16-byte blocks, so both encrypt paths append their own pad bytes.
 * Exceptions in the cipher steps are caught: the Base64 pair then returns null and the ECB pair
 * returns an empty array.
 */
package com.drabevan.module.smart_connect.utils

import android.util.Base64
import android.util.Log
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic

object AESECBUtils {

    /**
     *  加密
     *  @param  data 加密数据
     */
    @JvmStatic
    fun encryptBase64(data: String): String? {
        try {
            val inputBytes = data.toByteArray()
            // 拿到明文，进行填充
            var inputBytes2 = inputBytes
            // The pad count is 16 minus the remainder, and each pad byte holds that count. So 20
            // bytes gain 12 bytes of 0x0C, and an exact multiple of 16 gains a full block of 0x10.
            val padding = 16 - inputBytes2.size % 16
            for (i in 0 until padding) {
                val paddingBuf = byteArrayOf(padding.toByte())
                inputBytes2 = ArrayUtils.concat(inputBytes2, paddingBuf)
            }
            // 加密
            val cipher = Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            }
            val encryptBytes = cipher.doFinal(inputBytes2)
            // Base64
            val encodeToString = Base64.encode(encryptBytes, Base64.DEFAULT)
            return String(encodeToString, charset=charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     *  解密
     *  @param  data 解密数据
     */
    @JvmStatic
    fun decryptBase64(data: String): String? {
        try {
            val inputBytes = data.toByteArray()
            // 先Base64解码，再解密。
            val encryptBytes = Base64.decode(inputBytes, Base64.DEFAULT)
            // 解密
            val cipher = Cipher.getInstance(transformation).apply {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            }
            // The NoPadding cipher strips nothing, so the returned text still contains any pad
            // bytes the sender appended.
            val decryptBytes = cipher.doFinal(encryptBytes)
            return String(decryptBytes, charset=charset("UTF-8"))
        } catch (e: Exception) {
            Log.e("decryptBase64", e.toString())
            return null
        }
    }


    /**
     * AES 解密
     * @param 必须16位余数
     * @param key
     * @return
     */
    fun decryptEcb(inputBytes: ByteArray?, key: ByteArray): ByteArray? {
        var inputBytes = inputBytes
        // 消除多余的长度
        inputBytes = ArrayUtils.trimOrTruncate(inputBytes, -1)
        try {
            val skey = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, skey)
            var decryptBytes = cipher.doFinal(inputBytes)
            // Byte 4 of the plaintext, read unsigned, plus 5 gives the kept length: 0x0A keeps the
            // first 15 bytes, and a plaintext not longer than that is returned whole.
            val fillCountIndex = decryptBytes[4].toUnsignedInt() + 2 + 3
            decryptBytes = ArrayUtils.trimOrTruncate(decryptBytes, fillCountIndex)
            return decryptBytes
        } catch (e: Exception) {
            e.printStackTrace()
            return ByteArray(0)
        }
    }

    /**
     * AES 加密
     *
     * @param data
     * @param key
     */
    fun encryptEcb(data: ByteArray, key: ByteArray): ByteArray {
        var inputBytes = data
        var padding = 16 - inputBytes.size % 16
        for (i in 0 until padding) {
            val paddingBuf = byteArrayOf(padding.toByte())
            inputBytes = ArrayUtils.concat(inputBytes, paddingBuf)
        }
        try {
            val skey = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, skey)
            var encryptBytes = cipher.doFinal(inputBytes)
            // Only the first 16-byte block is returned. Data under 16 bytes pads to exactly one
            // block, e.g. 5 bytes plus 11 pad bytes.
            encryptBytes = encryptBytes.take(16).toByteArray()
            return encryptBytes
        } catch (e: Exception) {
            e.printStackTrace()
            return ByteArray(0)
        }
    }

    // MARK: AES 加密方式 转换方式 Base64处理方式
    const val transformation = "AES/CBC/NoPadding"
    @JvmStatic
    val iv = byteArrayOf()
    @JvmStatic
    val key = byteArrayOf()

    // 空实现
    @JvmStatic
    fun doNothing() {
    }

    // 空实现
    @JvmStatic
    fun doNothingAgain() {
    }


}
