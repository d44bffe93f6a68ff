/*
 * Holds the shared key state for BLE registration and login as a singleton: an EC key pair made
 * once at load, plus keys the session fills in. The ECDH secret from encryptedKey and the private
 * key feeds deriveRegisterKeys, whose registerKey then feeds deriveLoginKeys. The resulting
 * loginKey and loginIv drive the AES-CCM helpers, so encryptedKey, deviceName and xorMask must be
 * set before deriving.
 */
package com.drabevan.module.smart_connect.model.ble.join

import com.drabevan.module.smart_connect.utils.AESECCUtils
import com.drabevan.module.smart_connect.utils.JdkHmacUtils
import java.security.KeyPair
import java.security.SecureRandom
import org.bouncycastle.jce.interfaces.ECPrivateKey
import org.bouncycastle.jce.interfaces.ECPublicKey

/**
 * 蓝牙配网过程中共享的数据，单例
 */
object BleData {
    /**
     * 生成 KeyPair对象
     */
    var keyPair: KeyPair? = AESECCUtils.generateKeyPair()

    //公钥压缩
    val publicKeyCompressed: ByteArray? =
        (keyPair?.public as ECPublicKey).q.getEncoded(true)

    //公钥未压缩
    val publicKeyUncompressed: ByteArray =
        (keyPair?.public as ECPublicKey).q.getEncoded(false) ?: byteArrayOf()

    //私钥
    val privateKeyBytes: ByteArray? =
        (keyPair?.private as ECPrivateKey).d.toByteArray()

    //随机密钥
    var randomKey: ByteArray = ByteArray(16)

    //与私钥一起用于计算共享密钥
    var encryptedKey: ByteArray? = byteArrayOf()
    var sessionKey: ByteArray = byteArrayOf()
    var hmacKey: ByteArray = byteArrayOf()
    var deviceIv: ByteArray = ByteArray(16)
    var authKey: ByteArray = byteArrayOf()
    var loginKey: ByteArray = byteArrayOf()
    var loginNonce: ByteArray = ByteArray(4)
    var registerNonce: ByteArray = byteArrayOf()
    var loginIv: ByteArray = byteArrayOf()
    var enabled: Boolean = true
    var ready: Boolean = false
    var xorMask: ByteArray = ByteArray(16)
    var blockSize: Int = 16
    var deviceName: String = ""
    var protocolVersion: Byte = 0x03
    var registerKey: ByteArray = byteArrayOf()
    var registerIv: ByteArray = byteArrayOf()

    /**
     * 计算HMAC
     */
    fun computeHmac(): ByteArray {
        // The HMAC-SHA256 input is randomKey followed by the 16-byte seed, keyed with the ECDH
        // secret; a null result from the util becomes an empty array.
        return JdkHmacUtils.HmacSHA256(randomKey + buildSeed(), decryptEncryptedKey()) ?: byteArrayOf()
    }

    /**
     * 用私钥计算共享密钥
     */
    fun decryptEncryptedKey(): ByteArray? {
        return encryptedKey?.takeIf { it.isNotEmpty() }
            ?.let { AESECCUtils.computeEcdhSecret(it, privateKeyBytes) }
    }

    /**
     * 生成随机密钥
     */
    fun generateRandomKey() {
        SecureRandom().nextBytes(randomKey)
    }

    /**
     * 解密有效载荷
     */
    fun decryptPayload(encrypt: ByteArray): ByteArray {
        return runCatching {
            val bytes = AESECCUtils.decryptAesCcmWithAad(loginKey, null, loginIv, encrypt)
            // Drops the last 4 bytes of the plaintext; any failure, including output shorter than
            // 4 bytes, returns an empty array.
            bytes.copyOf(bytes.size - 4)
        }.getOrElse {
            byteArrayOf()
        }
    }

    fun deriveRegisterKeys() {
        val decryptEncryptedKey = decryptEncryptedKey()
        // Info and salt are zero-padded to 32 bytes; the derived output must be at least 61 bytes,
        // split as key 0–32, IV 32–48 and nonce 48–61.
        val descBytes = "aiot-register-info".toByteArray().copyOf(32)
        val saltBytes = buildSeed().copyOf(32)
        val registerKeyIvSub =
            AESECCUtils.deriveAesKey(decryptEncryptedKey, saltBytes, descBytes)?.encoded
        registerKeyIvSub?.run {
            registerKey = this.copyOfRange(0, 32)
            registerIv = this.copyOfRange(32, 48)
            registerNonce = this.copyOfRange(48, 61)
        }
    }

    /**
     * 构建种子
     */
    fun buildSeed(): ByteArray {
        // deviceName must encode to at most 16 bytes or copyInto throws; shorter names are
        // zero-padded before the XOR with the 16-byte xorMask.
        val fourteenByteArray = deviceName.toByteArray().copyInto(ByteArray(16))
        return xorBytes(xorMask, fourteenByteArray) ?: fourteenByteArray
    }

    /**
     * 使用loginKey加密
     */
    fun decryptWithLoginKey(unEncrypt: ByteArray): ByteArray {
        return runCatching {
            // Encrypts with AES-CCM under loginKey and loginIv; an exception or a null result
            // gives an empty array.
            AESECCUtils.encryptAesCcmWithAad(loginKey, null, loginIv, unEncrypt)
        }.getOrElse {
            byteArrayOf()
        } ?: byteArrayOf()
    }

    fun deriveLoginKeys() {
        // The XOR needs the ECDH secret and registerKey to be the same length, otherwise its input
        // is empty; the derived output is sliced into a 16-byte key, a 4-byte nonce and a 13-byte
        // IV.
        val xorBytes = xorBytes(decryptEncryptedKey(), registerKey)
        val descBytes = "aiot-login-info".toByteArray().copyOf(32)
        val saltBytes = "aiot-login-salt".toByteArray().copyOf(32)
        AESECCUtils.deriveAesKey(xorBytes, saltBytes, descBytes)?.encoded?.run {
            loginKey = this.copyOfRange(0, 16)
            loginNonce = this.copyOfRange(16, 20)
            loginIv = this.copyOfRange(20, 33)
        }
    }
}
