/*
 * Converts colors between packed ARGB ints, "#RRGGBB" or "#AARRGGBB" strings and 0..1 float
 * channels, and derives blended, re-alpha'd and HSB values from them. The extractors red, green,
 * blue and alpha and the packer argb are the base that the other methods build on, and
 * isLightColor goes through RGBtoHSB.
 */
package com.tuya.smart.theme.config.util

import kotlin.math.floor

object ColorUtil {
    /**
     * A 7-char input gains alphaHex after the '#' ("#112233" with "80" gives "#80112233"). A
     * 9-char input keeps its own alpha, and any other length throws IllegalArgumentException.
     */
    fun appendAlphaChannel(colorRGB: String, alphaHex: String): String {
        with(colorRGB) {
            require(length == 7 || length == 9) { "Unknown color" }
            return StringBuilder()
                .append('#')
                .append(if (length == 7) alphaHex else "")
                .append(colorRGB.replace("#",""))
                .toString()
        }
    }

    /**
     * 形象解释: 假设你要在背景颜色为 bgColor 的一块玻璃，染上颜色color，那么最终效果为 blend.
     * 求出混合色 blend
     */
    fun blendARGB(color1: Int, color2: Int): Int {
        // color1 lies over color2. Alpha becomes 1-(1-a1)(1-a2), and each channel weights color1
        // by a1 and color2 by a2(1-a1), then divides by the new alpha. Example: 0x80000000 over
        // 0xFFFFFFFF gives alpha 1 and red 127/255, so the result is 0xFF7F7F7F.
        val alpha1 = alpha(color1) / 255f
        val red1 = red(color1) / 255f
        val green1 = green(color1) / 255f
        val blue1 = blue(color1) / 255f
        val alpha2 = alpha(color2) / 255f
        val red2 = red(color2) / 255f
        val green2 = green(color2) / 255f
        val blue2 = blue(color2) / 255f
        val alpha =   1 - ((1 - alpha1) * (1- alpha2))
        val red = (red1 * alpha1 + red2 * alpha2 * (1 - alpha1)) / alpha
        val green = (green1 * alpha1 + green2 * alpha2 * (1 - alpha1)) / alpha
        val blue = (blue1 * alpha1 + blue2 * alpha2 * (1 - alpha1)) / alpha
        return argb(alpha, red, green, blue)
    }

    /**
     * alpha is a 0..1 fraction that replaces the color's own alpha byte.
     */
    fun colorWithAlpha(color: Int, alpha: Float): Int {
        val red = red(color) / 255.0f
        val green = green(color) / 255.0f
        val blue = blue(color) / 255.0f
        return argb(alpha, red, green, blue)
    }

    fun floatToInt(f:Float):Int {
        // Scales by 256 and clamps to 0..255: 0.5 gives 128, 1.0 gives 256 clamped to 255, and
        // negatives give 0.
        return floor(256.0 * f).coerceAtMost(255.0).toInt().coerceAtLeast(0)
    }

    fun floatToString(f:Float):String{
        return formatChannelDigit(floatToInt(f))
    }

    fun formatChannelDigit(value: Int):String {
        val hex = value.toString(16)
        // Pads a single hex digit to two (10 gives "0a") and keeps only the first two digits of
        // longer output, so the input is meant to be 0..255.
        return if (hex.length > 1) hex.substring(0, 2)
        else "0$hex"
    }

    fun isDarkColor(colorRGB: Int): Boolean {
        return !isLightColor(colorRGB)
    }

    fun isLightColor(colorRGB: Int): Boolean {
        val hsl = RGBtoHSB(red(colorRGB), green(colorRGB), blue(colorRGB))
        // Index 1 is saturation and index 2 is brightness: white (0 and 1) counts as light, while
        // pure red (saturation 1) counts as dark.
        if(hsl!=null && hsl.size==3 && hsl[1] in 0.0..0.4 && hsl[2] in 0.6..1.0)
            return true
        return false
    }

    fun parseColor(colorString:String): Int {
        require(colorString[0] == '#') { "Unknown color" }
        // Use a long to avoid rollovers on #ffXXXXXX
        var color = colorString.substring(1).toLong(16)
        when {
            // Six hex digits get an opaque alpha byte ORed in, so "#FF0000" becomes 0xFFFF0000.
            // toInt keeps the low 32 bits of the long.
            colorString.length == 7 -> color = color or -0x1000000
            colorString.length == 9 -> Unit
            else -> throw IllegalArgumentException("Unknown color")
        }

        return color.toInt()
    }

    fun valueOf(color: Int): String {
        val r = red(color)
        val g = green(color)
        val b = blue(color)
        return "#${formatChannelDigit(alpha(color))}${formatChannelDigit(r)}${formatChannelDigit(g)}${formatChannelDigit(b)}"
    }

    fun RGBtoHSB(r: Int, g: Int, b: Int, hsbvals: FloatArray? = null): FloatArray? {
        val hsbvals2 = hsbvals ?: floatArrayOf(0f, 0f, 0f)
        var hue: Float
        val saturation: Float
        val cmax = r.coerceAtLeast(g).coerceAtLeast(b)
        val cmin = r.coerceAtMost(g).coerceAtMost(b)

        val brightness = cmax / 255f
        saturation = if (cmax != 0) (cmax - cmin).toFloat() / cmax.toFloat() else 0f
        if (saturation != 0f) {
            val sc = (cmax - r).toFloat() / (cmax - cmin).toFloat()
            val gc = (cmax - g).toFloat() / (cmax - cmin).toFloat()
            val bc = (cmax - b).toFloat() / (cmax - cmin).toFloat()
            // The hue sector depends on which channel is the maximum. Pure green (0,255,0) gives
            // 2+1-1 = 2, which the division by 6 turns into 0.333.
            hue = when {
                r == cmax -> bc - gc
                g == cmax -> 2.0f + sc - bc
                else -> 4.0f + gc - sc
            }
            hue /= 6.0f
            if (hue < 0) hue += 1.0f
        } else {
            hue = 0.0f
        }
        hsbvals2[0] = hue
        hsbvals2[1] = saturation
        hsbvals2[2] = brightness
        return hsbvals2
    }

    fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int {
        // Each 0..1 channel is scaled to 0..255 and rounded by adding 0.5 before truncation.
        return (alpha * 255.0f + 0.5f).toInt() shl 24 or
                ((red * 255.0f + 0.5f).toInt() shl 16) or
                ((green * 255.0f + 0.5f).toInt() shl 8) or
                (blue * 255.0f + 0.5f).toInt()
    }

    fun blue(color: Int): Int {
        return color and 0xff
    }

    fun green(color: Int): Int {
        return color shr 8 and 0xff
    }

    fun alpha(color: Int): Int {
        // ushr avoids sign extension, so alpha stays in 0..255 even when the top bit is set.
        return color ushr 24
    }

    fun red(color: Int): Int {
        return color shr 16 and 0xff
    }
}
