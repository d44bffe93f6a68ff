/*
 * Splits a received frame into fields held as shared mutable state on a single object, so each
 * parse overwrites the values left by the previous one. parseBytes must run first: it stores the
 * raw bytes and extracts the manufacturer ID, the model ID and the two frame control bytes.
 * parseFrameControls then decodes those control bytes bit by bit, and macString reads bytes 13 to
 * 18 of the stored array.
 */
package com.drabevan.module.smart_connect.model.ble.join

import com.drabevan.module.smart_connect.utils.BitUtils
import org.bouncycastle.util.encoders.Hex
import java.util.Locale

object LumiFrameData {
    var bytes: ByteArray? = null
    val frameId: Int = 0
    var lumiManufactureID: String = ""
    var frameControls: ByteArray = byteArrayOf()
    var modelId: String = ""
    
    override fun toString(): String {
        return "LumiFrameData(bytes=${bytes?.contentToString()}, frameId=$frameId, lumiManufactureID='$lumiManufactureID', frameControls=${frameControls.contentToString()}, modelId='$modelId')"
    }
    
    val macString: String
        get() = LumiFrameData.formatMac(bytes ?: byteArrayOf())
    
    val isLumiManufacture: Boolean
        get() = lumiManufactureID.equals("4c4d", ignoreCase = true)
    
    fun parseFrameControls(): FrameControls {
        val frameControls = FrameControls()

        // If parseBytes has not stored exactly two control bytes, for example because it never
        // ran, a FrameControls with its default values is returned.
        if (this.frameControls.size != 2) {
            return frameControls
        }

        // bit string of the two frame control bytes
        val ble = BitUtils.toBitString(this.frameControls)
        // The substring indexes count from the leftmost character of the bit string, and that
        // character comes from original byte 8 because of the reversal in parseBytes.
        frameControls.bleVersion = ble.substring(0, 4)
        frameControls.frameType = ble.substring(4, 6)

        val register7e6e = arrayOf(
            "00011EC6",
            "00000E6E",
            "00010E57",
        )
        val uppedId = modelId.uppercase(Locale.getDefault())

        // For the three listed model IDs, a set bit 10 also requires registration; every other
        // model depends only on bit 6 being 0.
        frameControls.needRegister = if (register7e6e.contains(uppedId)) {
            ble.substring(10, 11) == "1" || ble.substring(6, 7) == "0"
        } else{
            ble.substring(6, 7) == "0"
        }
        frameControls.frameEncrypted = ble.substring(7, 8) == "1"
        frameControls.hasMacAddress = ble.substring(8, 9) == "1"
        frameControls.requireConnect = ble.substring(9, 10) == "1"
        frameControls.requireAck = ble.substring(10, 11) == "1"
        // The two bit characters are read as a binary number, so "10" becomes 2 and "11" becomes
        // 3.
        frameControls.priority = ble.substring(11, 13).toInt(2)
        frameControls.deviceBind = ble.substring(13, 14) == "1"
        return frameControls
    }
    
    fun formatMac(bytes: ByteArray): String {
        // The array needs at least 19 bytes or copyOfRange throws; this includes the empty array
        // that macString passes when no bytes are stored.
        val macBytes = bytes.copyOfRange(13, 19).reversed()
        return macBytes.map { Hex.toHexString(byteArrayOf(it)) }.joinToString(":")
    }
    
    fun parseBytes(bytes: ByteArray): LumiFrameData {
        if (bytes.size < 13) return this
        
        this.bytes = bytes
        // The four bytes are little-endian, so bytes 6E 0E 00 00 give "00000e6e", which the
        // uppercase comparison matches to 00000E6E.
        this.modelId = Hex.toHexString(bytes.copyOfRange(9, 13).reversed().toByteArray())
        this.lumiManufactureID = Hex.toHexString(bytes.copyOfRange(5, 7))
        this.frameControls = bytes.copyOfRange(7, 9)
        // The bytes are reversed in place so that byte 8 comes first when the bits are read.
        this.frameControls.reverse()
        
        return this
    }

}
