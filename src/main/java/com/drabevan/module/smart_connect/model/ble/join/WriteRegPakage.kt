/*
 * Turns a payload of at most 4096 bytes into an ordered list of BLE write packets, all built in
 * the constructor. The first packet is a 20-byte header with the command, fragment ID, data length
 * and CRC16. Data chunks follow, each starting with 0x5A and a sequence byte. Callers read the
 * packets by index with getPacket. Empty data produces only a header, with sub-ID 0xFF.
 */
package com.drabevan.module.smart_connect.model.ble.join

import com.drabevan.module.smart_connect.model.ble.callback.hexToBytes
import com.drabevan.module.smart_connect.utils.BitUtils
import com.drabevan.module.smart_connect.utils.ByteUtil
import com.drabevan.module.smart_connect.utils.CRC16

class WriteRegPakage(val data: ByteArray, val cmd: ByteArray, val encrypted: Boolean = false, val fragmentId: ByteArray =  "FFFF".hexToBytes(), val mtu : Int = 20) {
    val packets = mutableListOf<ByteArray>()
    val maxSize = 4 * 1024
    /**
     * The init block replaces this with mtu - 2, because every data packet spends two bytes on
     * 0x5A and the sequence byte.
     */
    var chunkSize = 18

    /**
     * This property is initialized before the init block runs, so buildFrame can use it. It covers
     * the plain data, not the encrypted payload.
     */
    private val crc = CRC16.compute(data)

    init {
        chunkSize = mtu - 2
        if (data.size > maxSize) throw Exception(" ble data size > 4 * 1024")
        if (data.isNotEmpty()) {
            // A fragment ID of FFFF marks the last fragment, so the final packet gets sub-ID 255;
            // any other ID gives 0xFE.
            buildPackets(data, ByteUtil.twoBytesToInt(fragmentId) == 0xffff)
        }else {
            buildFrame(cmd,0, encrypted, fragmentId,0xff)
        }
    }

    fun getPacket(i: Int): ByteArray? {
        return packets.getOrNull(i)
    }

    fun addPacket(data: ByteArray) {
        packets.add(data)
    }
    private fun buildPackets(data: ByteArray, isEnd: Boolean) {
        buildFrame(cmd, data.size, encrypted, fragmentId, 0)
        val payload = if (encrypted) BleData.decryptWithLoginKey(data) else data
        var i = 1
        // With 40 bytes and a chunk size of 18, packet 1 gets bytes 0 to 17 and packet 2 gets
        // bytes 18 to 35. Then 40 > 54 fails, and the final packet carries bytes 36 to 39. At 4096
        // bytes with a chunk size of 18, sequence IDs stay below 0xFE.
        while (payload.size > i * chunkSize) {
            buildPacket(i,payload.copyOfRange((i-1)*chunkSize, i*chunkSize))
            i++
        }
        buildPacket( if(isEnd) 255 else 0xFE,payload.copyOfRange((i-1)*chunkSize,payload.size))
    }

    private fun buildFrame(
        frameType: ByteArray,
        dataSize: Int,
        encrypted: Boolean,
        fragmentId: ByteArray,
        subId: Int
    ): ByteArray {
        var packet = mutableListOf<Byte>()
        packet.add(0x5A)
        packet.add(subId.toByte())
        packet.add(BitUtils.setBit(0.toByte(),7, if (encrypted) 1.toByte() else 0.toByte()))
        packet.addAll(frameType.toList())
        packet.addAll(fragmentId.toList())
        // data length as two little-endian bytes
        packet.addAll(ByteUtil.intToTwoBytesLittle(dataSize).toList())
        packet.addAll(crc.toList())

        // When encrypted, every byte after the first three is replaced by the output of
        // BleData.decryptWithLoginKey; otherwise four zero bytes are appended.
        if (encrypted) {
            val body = packet.subList(3, packet.size).toByteArray()
            val encrypted = BleData.decryptWithLoginKey(body)
            packet = packet.subList(0, 3)
            packet.addAll(encrypted.toList())
        } else {
            packet.addAll(listOf<Byte>(0,0,0,0))
        }
        // The header is padded to 20 bytes whatever the mtu is. A header that is already longer
        // than 20 bytes makes the ByteArray constructor throw.
        packet.addAll(ByteArray(20 - packet.size).toList())
        addPacket(packet.toByteArray())
        return packet.toByteArray()
    }

    private fun buildPacket(subId: Int, payload: ByteArray): ByteArray {
        val packet = mutableListOf<Byte>()
        packet.add(0x5A)
        packet.add(subId.toByte())

        // The final chunk may be shorter than chunkSize.
        if (payload.isNotEmpty()) {
            packet.addAll(payload.toList())
        }
        addPacket(packet.toByteArray())
        return packet.toByteArray()
    }

}
