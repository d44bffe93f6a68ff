/*
 * Rounding and hex-byte parsing helpers shared by the colour algorithms.
 */
package com.tuya.smart.centralcontrol

import java.math.BigDecimal
import java.math.BigInteger

class NumberUtils {
    companion object {
        fun roundTo(value: Double, scale: Int): Double {
            val bd = BigDecimal.valueOf(value)
            val roundedBd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP)
            return roundedBd.toDouble()
        }

        /**
         * A blank or longer-than-two input gives 0; a leading zero is dropped, so "0a" parses as
         * 10.
         */
        fun parseHexByte(hex: String): Int {
            if (hex.isBlank() || hex.length > 2) return 0
            if (hex.length == 2 && "0" == hex.substring(0, 1)) {
                return BigInteger(hex.substring(1, 2), 16).toInt()
            }
            return BigInteger(hex, 16).toInt()
        }
    }
}
