/*
 * Converts colours between HSV and RGB through android.graphics.Color and parses the hex layout
 * used by HsvV1Algorithm; every helper is a stateless companion function.
 */
package com.tuya.smart.centralcontrol

import android.graphics.Color
import com.tuya.smart.sdk.centralcontrol.parser.bean.HSVColorVO
import java.text.DecimalFormat

class ColorConverter {
    companion object {
        /**
         * Expects the hue as two bytes at characters 6–9, saturation at 10–11 and value from 12
         * onward. The hue bytes are joined high then low, so "00" and "c8" give 200, and
         * saturation and value become fractions of 255.
         */
        fun parseHsvColor(dpValue: String): HSVColorVO {
            val h1 = dpValue.substring(6, 8)
            val h2 = dpValue.substring(8, 10)
            val s = dpValue.substring(10, 12)
            val v = dpValue.substring(12)

            val h1Bin = Integer.parseInt(h1, 16)
            val h2Bin = Integer.parseInt(h2, 16)

            val h1Str = Integer.toBinaryString(h1Bin)
            val h2Str = Integer.toBinaryString(h2Bin)

            val h1Str2 = padLeft(h1Str, 8)
            val h2Str2 = padLeft(h2Str, 8)

            val hStr = h1Str2 + h2Str2

            val h = hStr.toInt(2)
            val sV = s.toInt(16) * 1.0 / 255.0
            val vV = v.toInt(16) * 1.0 / 255.0

            val decimalFormat = DecimalFormat(".000000")

            val hsvColor = HSVColorVO(h.toDouble(), sV, vV)
            return hsvColor
        }

        private fun padLeft(str: String, length: Int): String {
            var str = str
            while (str.length < length) {
                str = "0$str"
            }
            return str
        }

        /**
         * Color.RGBToHSV yields hue in degrees and saturation and value in 0–1; hue is divided by
         * 360 so all three are fractions.
         */
        fun rgbToHsvMap(r: Int?, g: Int?, b: Int?): Map<String, Float> {
            val hsv = FloatArray(3)
            Color.RGBToHSV(r!!, g!!, b!!, hsv)
            return hashMapOf("H" to (hsv[0] / 360.0).toFloat(), "S" to hsv[1], "V" to hsv[2])
        }

        /**
         * Saturation and value in 0–255 are scaled to 0–1 for Color.HSVToColor, and each channel
         * becomes two hex digits, so h 0, s 255, v 255 gives "ff0000".
         */
        fun toHexRgb(h: Int, s: Int, v: Int): String {
            val rgbMap = hsvToRgbMap(h.toFloat(), (s.toDouble() / 255).toFloat(), (v.toDouble() / 255).toFloat())
            var r = Integer.toHexString(rgbMap["R"]!!)
            var g = Integer.toHexString(rgbMap["G"]!!)
            var b = Integer.toHexString(rgbMap["B"]!!)
            r = if (1 == r.length) "0$r" else r
            g = if (1 == g.length) "0$g" else g
            b = if (1 == b.length) "0$b" else b
            return r + g + b
        }

        fun hsvToRgbMap(h: Float, s: Float, v: Float): Map<String, Int> {
            val hsv = floatArrayOf(h, s, v)
            val argb = Color.HSVToColor(hsv)
            val result = hashMapOf<String, Int>()
            result["R"] = Color.red(argb)
            result["G"] = Color.green(argb)
            result["B"] = Color.blue(argb)
            return result
        }
    }
}
