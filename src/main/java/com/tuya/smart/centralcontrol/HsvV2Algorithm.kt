/*
 * Encodes and decodes an HSV colour whose components are each written as four hex digits, with hue
 * 0–360 and saturation and value 0–1000. buildFunctionMap parses and range-checks the target, then
 * maps strategy keys to dp ids, placing the 12-digit string where the strategy says "$".
 * buildStatusMap decodes a reported 12-digit value once and returns it as HSV JSON under every "$"
 * strategy key.
 */
package com.tuya.smart.centralcontrol

import com.alibaba.fastjson.JSON
import com.tuya.smart.sdk.bean.ProductStandardConfig
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData
import java.math.BigInteger
import java.util.Collections
import java.util.HashMap

class HsvV2Algorithm : ColorAlgorithm() {

    /**
     * Leading zeros are stripped before BigInteger parses the rest as hex, and a blank or all-zero
     * input gives 0. Example: "0078" becomes "78", which is 120.
     */
    private fun parseHex(s: String): Int {
        var realS = s
        if (realS.isBlank()) return 0
        while (realS.startsWith("0", ignoreCase = false)) {
            realS = realS.replaceFirst("0".toRegex(), "")
        }
        return if (realS.isNotBlank()) BigInteger(realS, 16).toInt() else 0
    }

    /**
     * Left-pads the hex form of value with zeros to exactly digit characters, so 120 with digit 4
     * gives "0078"; a hex form longer than digit yields an empty string.
     */
    private fun padHex(value: Int, digit: Int): String {
        val binaryString = Integer.toHexString(value)
        if (binaryString.length == digit) return binaryString
        for (i in 1 until digit) {
            if (binaryString.length != i) continue

            val zeroStr = join("", Collections.nCopies(digit - i, "0"))
            return "$zeroStr$binaryString"
        }
        return ""
    }

    /**
     * Example: h 120, s 1000, v 1000 gives "0078" + "03e8" + "03e8" = "007803e803e8". decodeColor
     * reads the same three four-digit slices back.
     */
    private fun encodeColor(data: LightColourData): String {
        return padHex(data.h, 4) + padHex(data.s, 4) + padHex(data.v, 4)
    }

    private fun decodeColor(s: String): String {
        val colourData = LightColourData()
        colourData.h = parseHex(s.substring(0, 4))
        colourData.s = parseHex(s.substring(4, 8))
        colourData.v = parseHex(s.substring(8, 12))
        return JSON.toJSONString(colourData)
    }

    private fun validateRange(data: LightColourData) {
        if (data.h < 0 || data.h > 360) throw IllegalArgumentException()
        if (data.s < 0 || data.s > 1000) throw IllegalArgumentException()
        if (data.v < 0 || data.v > 1000) throw IllegalArgumentException()
    }

    /**
     * Adds each element to a DelimitedJoiner built with delimiter and returns its string; padHex
     * calls it with an empty delimiter to build a run of zeros.
     */
    fun join(delimiter: CharSequence, elements: Iterable<CharSequence>): String? {
        val joiner = DelimitedJoiner(delimiter)
        for (sequence in elements) {
            joiner.add(sequence)
        }
        return joiner.toString()
    }

    override fun buildFunctionMap(
        config: ProductStandardConfig.FunctionSchemaBean,
        targetValue: Any
    ): Map<String, Any> {
        val colourData = if (targetValue is String) {
            JSON.parseObject(targetValue, LightColourData::class.java)
        } else {
            JSON.parseObject(JSON.toJSONString(targetValue), LightColourData::class.java)
        }
        validateRange(colourData)
        if (config.strategyValue.isNullOrBlank()) return hashMapOf()
        val map = JSON.parseObject(config.strategyValue)
        val relationDpIds = color(config.relationDpIdMaps ?: hashMapOf(), colourData, map)

        return relationDpIds
    }

    override fun buildStatusMap(
        config: ProductStandardConfig.StatusSchemaBean,
        dpId: Int,
        dpValue: String
    ): Map<String, Any> {
        val relationDpIdMaps = config.relationDpIdMaps ?: return hashMapOf()
        for ((_, value) in relationDpIdMaps.entries) {
            // Only the first relation value equal to dpId counts; any other dp id produces an
            // empty map.
            if (value == dpId) {
                val parseData = decodeColor(dpValue)
                val map = JSON.parseObject(config.strategyValue)
                val relationDpIds = hashMapOf<String, Any>()
                for ((key1, value1) in map.entries) {
                    if ("$" == value1) {
                        relationDpIds[key1] = parseData
                    } else {
                        relationDpIds[key1] = value1
                    }
                }
                return relationDpIds
            }
        }
        return hashMapOf()
    }

    /**
     * Strategy keys missing from relationDpIdMaps are skipped, and each kept entry is keyed by the
     * dp id's string form.
     */
    private fun color(relationDpIdMaps: HashMap<String, Any>, colourData: LightColourData, map: Map<String, Any>): HashMap<String, Any> {
        val relationDpIds = hashMapOf<String, Any>()
        for ((key, value) in map.entries) {
            val dpIdOriginal = relationDpIdMaps[key] ?: continue
            if ("$" == value) {
                val dpId = dpIdOriginal.toString()
                relationDpIds[dpId] = encodeColor(colourData)
            } else {
                val dpId = dpIdOriginal.toString()
                relationDpIds[dpId] = value
            }
        }
        return relationDpIds
    }

    companion object {
        @JvmStatic
        val instance = HsvV2Algorithm()
    }
}
