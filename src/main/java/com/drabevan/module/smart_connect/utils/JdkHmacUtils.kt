/*
 * HMAC-SHA256 through the JDK's Mac; null when there is no key (or an empty one).
 */
package com.drabevan.module.smart_connect.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object JdkHmacUtils {

    @JvmStatic
    fun HmacSHA256(data: ByteArray, key: ByteArray?): ByteArray? {
        if (key == null || key.isEmpty()) {
            return null
        }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data)
    }
}
