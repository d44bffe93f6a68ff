/*
 * Builds the nested TLV payload that carries network join parameters to a sub-device, and parses
 * the TLV access record a sub-device returns into a JSON object. Both directions use one layout: a
 * type byte, a length byte, then the value. encodeJoinParams builds it through buildTlv.
 * parseDeviceAccessInfo walks it in a fixed field order and never checks the type bytes.
 */
package com.drabevan.module.smart_connect.model.repository

import com.alibaba.fastjson.JSONObject
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.utils.ByteUtil
import org.bouncycastle.util.encoders.Hex
import java.util.Locale

object SubDeviceJoinUtil {

    /**
     *  设置入网参数，按 TLV 编码
     *  panId
     *  expanId 十六进制
     *  channel
     *  nwk_key 十六进制
     *  coorMac 十六进制
     */
    fun encodeJoinParams(panId: String, expanId: String, channel: String, nwk_key: String, coorMac: String): ByteArray {

        val bytePanId = ByteUtil.intToBytesLittle(panId.toDouble().toInt())
        val panIdBuf = buildTlv(0x01, bytePanId)

        val byteExtPanID = Hex.decode(expanId)
        val extPanIdBuf = buildTlv(0x02, byteExtPanID)

        val byteChannel = channel.toDouble().toInt().toByte()
        val channelBuf = buildTlv(0x03, byteArrayOf(byteChannel))

        val byteNetWorkKey = Hex.decode(nwk_key)
        val nwkKeyBuf = buildTlv(0x04, byteNetWorkKey)

        val byteCoorMac = Hex.decode(coorMac)
        val coorMacBuf = buildTlv(0x05, byteCoorMac)
        // The five inner TLVs, types 0x01 to 0x05 in that order, are joined and wrapped as the
        // value of one outer TLV of type 0x03; every length is a single byte taken from
        // size.toByte().
        return buildTlv(0x03, panIdBuf + extPanIdBuf + channelBuf + nwkKeyBuf + coorMacBuf)
    }


    fun parseDeviceAccessInfo(decodeStr: ByteArray, did: String): JSONObject {
        var nextIndex = 0
        // 返回从 index 开始的 TLV 值的结束位置（长度字节位于 index - 1）
        fun handle(index: Int) = decodeStr[index - 1] + index
        // InstallCode
        var array = decodeStr.copyOfRange(nextIndex + 2, handle(nextIndex + 2))
        val installCode = Hex.toHexString(array)

        // Each step skips the value just read plus the next type and length bytes. For 01 03 a b c
        // 02 02 x y, the install code spans 2 to 5, then index becomes 2+3+2=7 and its end is
        // 7+2=9.
        var index = nextIndex + 2 + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val swVersion = ByteUtil.bytesToLong(array, 0)

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val hwVersion = ByteUtil.bytesToLong(array, 0)

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val factoryID = ByteUtil.bytesToInt(array)

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val shortAddr = ByteUtil.bytesToInt(array)      // 短地址

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val model = String(array)

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        // Only the last value byte is kept, read as unsigned 0 to 255.
        val batteryLevel = array.last().toUByte().toInt()   //电池电量

        index = index + array.size + 2
        array = decodeStr.copyOfRange(index, handle(index))
        val deviceType = array.last().toUByte().toInt()

        // Device ID 转 mac
        // 去除第一个 . 及之前的前缀
        var mac = did.substring(did.indexOf(".") + 1)
        // Everything up to the first dot is dropped; with no dot, indexOf gives -1 and the whole
        // id is kept. An odd length gains a leading zero, so "x.ABC" becomes "0ABC".
        if (mac.length % 2 != 0) {
            mac = "0$mac"
        }

        val paramsObjA = JSONObject()
        paramsObjA.put("mac", mac.uppercase(Locale.getDefault()))
        paramsObjA.put("installcode", installCode)
        paramsObjA.put("", "0.0.0_00" + String.format("", swVersion))
        paramsObjA.put("", hwVersion)
        paramsObjA.put("manufacturerCode", factoryID)
        paramsObjA.put("shortAddr", shortAddr)
        paramsObjA.put("model", model)
        paramsObjA.put("", batteryLevel.toDouble())
        paramsObjA.put("devType", deviceType)

        Logs.debug("子设备数据：${paramsObjA.toJSONString()}")
        return paramsObjA
    }

    // 将数据包装成 TLV
    private fun buildTlv(type: Byte, value: ByteArray) = byteArrayOf(type, value.size.toByte()) + value

}
