/*
 * Converts a colour between an HSV object (hue 0–360, saturation and value 0–255) and a device hex
 * string, in both directions. buildFunctionMap parses and range-checks the target. It then maps
 * each strategy key to a dp id through relationDpIdMaps and puts the encoded string wherever the
 * strategy value is "$". buildStatusMap goes the other way, returning strategy keys with their
 * literal values or the decoded HSV JSON. The class holds no fields, so one shared instance serves
 * all calls.
 */
package com.tuya.smart.centralcontrol

import com.alibaba.fastjson.JSON
import com.tuya.smart.sdk.bean.ProductStandardConfig
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData

class HsvV1Algorithm : ColorAlgorithm() {

    /**
     * Throws on the first out-of-range component, so a bad target stops buildFunctionMap before
     * any map is built.
     */
    private fun validateRange(data: LightColourData) {
        if (data.h < 0 || data.h > 360) throw IllegalArgumentException()
        if (data.s < 0 || data.s > 255) throw IllegalArgumentException()
        if (data.v < 0 || data.v > 255) throw IllegalArgumentException()
    }

    override fun buildFunctionMap(config: ProductStandardConfig.FunctionSchemaBean, targetValue: Any): Map<String, Any> {
        // A String must already be HSV JSON; any other object is serialized and re-parsed into
        // LightColourData.
        val colourData = if (targetValue is String) {
            JSON.parseObject(targetValue, LightColourData::class.java)
        } else {
            JSON.parseObject(JSON.toJSONString(targetValue), LightColourData::class.java)
        }
        validateRange(colourData)
        if (config.strategyValue.isNullOrBlank()) return hashMapOf()
        val map: Map<String, Any> = JSON.parseObject(config.strategyValue)
        val relationDpIds = color(config.relationDpIdMaps ?: hashMapOf(), colourData, map)
        return relationDpIds
    }

    /**
     * Strategy keys with no dp id are dropped; results are keyed by the dp id's string form, and
     * non-"$" values are copied unchanged.
     */
    private fun color(
        relationDpIdMaps: HashMap<String, Any>, colourData: LightColourData, map: Map<String, Any>
    ): HashMap<String, Any> {
        val result = hashMapOf<String, Any>()
        for ((key, value) in map.entries) {
            val dpIdOriginal = relationDpIdMaps[key] ?: continue
            if ("$" == value) {
                val dpId = dpIdOriginal.toString()
                val hsvColor = encodeColor(colourData.h, colourData.s, colourData.v)
                if (hsvColor != null) result[dpId] = hsvColor
            } else {
                val dpId = dpIdOriginal.toString()
                result[dpId] = value
            }
        }
        return result
    }

    // RGB hex, then the hue as two bytes, then saturation and value
    fun encodeColor(h: Int, s: Int, v: Int): String? {
        // Hue is left-padded to 16 binary digits and split into two bytes. Example: h 200, s 128,
        // v 10 gives hue bytes "00" and "c8", saturation "80" and value "0a", so the six RGB
        // digits are followed by "00c8800a".
        val hpSat = Integer.toHexString(s).let { if (1 == it.length) "0$it" else it }
        val hpVal = Integer.toHexString(v).let { if (1 == it.length) "0$it" else it }
        val h2 = Integer.toBinaryString(h)
        var h3 = h2
        val preConfig = 16 - h2.length
        for (i in 0 until preConfig) {
            h3 = "0$h3"
        }
        val h1 = h3.substring(0, 8)
        val h2Str = h3.substring(8, h3.length)
        val h4 = h1.toInt(2).toString(16)
        val h5 = h2Str.toInt(2).toString(16)
        val hpHue1 = if (1 == h4.length) "0$h4" else h4
        val hpHue2 = if (1 == h5.length) "0$h5" else h5
        return ColorConverter.toHexRgb(h, s, v).toString() + hpHue1 + hpHue2 + hpSat + hpVal
    }

    override fun buildStatusMap(
        config: ProductStandardConfig.StatusSchemaBean,
        dpId: Int,
        dpValue: String
    ): Map<String, Any> {
        val relationsMap = config.relationDpIdMaps ?: return hashMapOf()
        // Only the first relation equal to dpId counts. The result is keyed by strategy keys, not
        // dp ids, and an unmatched dpId gives an empty map.
        for ((_, value) in relationsMap.entries) {
            if (value == dpId) {
                val map = JSON.parseObject(config.strategyValue)
                val result = hashMapOf<String, Any>()
                for ((k1, v) in map.entries) {
                    var result1 = v
                    if ("$" == v) {
                        decodeColor(dpValue)?.let {
                            result1 = it
                        } ?: continue
                    }
                    result[k1] = result1
                }
                return result
            }
        }
        return hashMapOf()
    }

    /**
     * The first six characters are RGB hex. When the rest matches the fixed tail, HSV is rebuilt
     * from RGB; otherwise it comes from the hue, saturation and value bytes. Example: "ff0000"
     * plus that tail gives h 0, s 255, v 255.
     */
    fun decodeColor(strColourValue: String): String? {
        val flag = strColourValue.substring(6)
        val result: LightColourData
        if ("0168ffff" == flag) {
            // Only the leading RGB bytes are used; HSV is derived from them
            val h1 = strColourValue.substring(0, 2)
            val h2 = strColourValue.substring(2, 4)
            val h3 = strColourValue.substring(4, 6)
            val hpHue3 = NumberUtils.parseHexByte(h1)
            val hpSat2 = NumberUtils.parseHexByte(h2)
            val hpVal2 = NumberUtils.parseHexByte(h3)
            val hsv = ColorConverter.rgbToHsvMap(hpHue3, hpSat2, hpVal2)
            result = LightColourData()
            // rgbToHsvMap gives fractions of 1, so they are scaled to 0–360 and 0–255; roundTo
            // keeps one decimal and toInt drops it.
            result.h = NumberUtils.roundTo(hsv["H"]!!.toDouble() * 360.0, 1).toInt()
            result.s = NumberUtils.roundTo(hsv["S"]!!.toDouble() * 255.0, 1).toInt()
            result.v = NumberUtils.roundTo(hsv["V"]!!.toDouble() * 255.0, 1).toInt()
        } else {
            val parseHsvColor = ColorConverter.parseHsvColor(strColourValue)
            result = LightColourData()
            result.h = parseHsvColor.hue!!.toInt()
            result.s = NumberUtils.roundTo(parseHsvColor.saturation!! * 255.0, 1).toInt()
            result.v = NumberUtils.roundTo(parseHsvColor.value!! * 255.0, 1).toInt()
        }

        return JSON.toJSONString(result)
    }

    companion object {
        @JvmStatic
        val instance = HsvV1Algorithm()
    }
}
