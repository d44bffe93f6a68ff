/*
 * Tells whether text is percent-encoded: true when some '%' is followed by two hexadecimal digits,
 * as in "a%3Db"; a bare '%' as in "100%" does not count.
 */
package com.drabevan.module.commonsdk.utils

object UrlEncoderUtils {

    @JvmStatic
    fun isUrlEncoded(text: String): Boolean {
        for (i in 0 until text.length - 2) {
            if (text[i] == '%' && isHex(text[i + 1]) && isHex(text[i + 2])) {
                return true
            }
        }
        return false
    }

    private fun isHex(c: Char): Boolean = c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'
}
