/*
 * Implements this module's framing on top of BleDataCallBack. Outgoing, handleFrame reads a header
 * from the message and hands it to a WriteRegPakage, which cuts packets by index. Incoming,
 * writeData rebuilds one message from several packets, decrypts it when flagged and checks its
 * CRC16. It then writes the command, a status byte and the payload. onReceiveData reads that
 * merged layout and passes valid replies to onPacketReceived. The fields hold one message at a
 * time between writeData calls.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.bluetooth.BluetoothDevice
import com.drabevan.module.smart_connect.model.ble.join.BleData
import com.drabevan.module.smart_connect.model.ble.join.WriteRegPakage
import com.drabevan.module.smart_connect.utils.BitUtils
import com.drabevan.module.smart_connect.utils.ByteUtil
import com.drabevan.module.smart_connect.utils.CRC16
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.data.DataStream

abstract class BleDataCallBackImpl : BleDataCallBack() {


    /**
     * Stays non-null while one message is being split, and is cleared once getPacket runs out.
     */
    var currentPackage: WriteRegPakage? = null
    /**
     * Chooses the packet size given to WriteRegPakage: the library's mtu when true, otherwise 20
     * bytes.
     */
    open var extendedMtu = false  // 为true时按mtu分包, 否则按20字节分包
    /**
     * The fields below carry the first packet's header through the continuation packets to the
     * final one.
     */
    var encrypted = false
    var status: Byte = 0
    var dataLength = 0
    var buffer: MutableList<Byte> = arrayListOf()
    val crc = ByteArray(2)


    /**
     * 将待发送数据拆分为分包, 全部取完后返回null
     */
    override fun handleFrame(message: ByteArray, currentIndex: Int, mtu: Int): ByteArray? {
        if (currentPackage == null) {
            val command = message.take(2).toByteArray()
            val encrypt = message[2].toInt() == 0x1
            val packageIndex = message.copyOfRange(3, 5)
            val data =message.takeLast(message.size - 5).toByteArray()
            currentPackage = WriteRegPakage(
                    data,
                    command,
                    encrypt,
                    packageIndex,
                    if (extendedMtu) mtu else 20
            )
        }
        val bytePackage = currentPackage?.getPacket(currentIndex)
        // A null packet ends the message, so clearing the package lets the next message be parsed
        // afresh.
        if (bytePackage == null) {
            currentPackage = null
        }
        return bytePackage
    }


    /**
     * 处理超过MTU数据
     */
    override fun writeData(output: DataStream, buffer: ByteArray?, mtu: Int):Boolean {
        buffer?.let{
            // A new message starts when byte 1 is 0, or is 0xFF while the output is still empty.
            // The second case is a single-packet message.
            if (it[1] == 0x0.toByte() || (output.toByteArray().isEmpty() && it[1] == 0xFF.toByte())) {
                this.buffer.clear()
                this.status = 0
                // A first packet shorter than 12 bytes completes the message with nothing written
                // to the output.
                if (it.size < 6 + 6) return true
                this.encrypted = BitUtils.getBit(it[2], 7) == 1
                val dataBuf = if (encrypted) {
                    BleData.decryptPayload(it.copyOfRange(3, it.size))
                } else {
                    it.copyOfRange(3, it.size)
                }
                // The decrypted header is 2 command bytes, 2 index bytes and a 2-byte length. An
                // optional status byte follows, then 2 CRC bytes.
                val commandStatusBuf = byteArrayOf(dataBuf[0], dataBuf[1])
                val indexBuf = byteArrayOf(dataBuf[2], dataBuf[3])
                val index = ByteUtil.twoBytesToInt(indexBuf)
                val dataLenBuf = byteArrayOf(dataBuf[4], dataBuf[5])
                this.dataLength = ByteUtil.twoBytesToInt(dataLenBuf)
                var offset = 6
                // Only when byte 0 is 0xda does a status byte come before the CRC, which shifts
                // the CRC from offset 6 to offset 7.
                if (it[0] == 0xda.toByte()) {
                    this.status = dataBuf.getOrElse(offset) { 0 }
                    offset++
                }
                // getOrElse fills a missing byte with 0 instead of throwing.
                this.crc[0] = dataBuf.getOrElse(offset) { 0 }
                this.crc[1] = dataBuf.getOrElse(offset + 1) { 0 }
                output.write(commandStatusBuf)
                // With no payload the message ends as the command followed by the status byte.
                if (this.dataLength == 0) {
                    output.write(byteArrayOf(status))
                    return true
                }
            } else {
                // Continuation packets drop their 2-byte header, and their bytes are appended in
                // arrival order.
                this.buffer.addAll(it.takeLast(it.size - 2))
            }
            if (it[1] == 0xFF.toByte()) {

                // This keeps only the declared length. For example, 20 collected bytes with
                // dataLength 17 keep the first 17.
                this.buffer = this.buffer.subList(0, this.dataLength)
                if (this.encrypted) {
                    this.buffer = BleData.decryptPayload(this.buffer.toByteArray()).toMutableList()
                }
                val computeCrc: ByteArray = CRC16.compute(this.buffer.toByteArray())
                if (!this.crc.contentEquals(computeCrc)) {
                    // A CRC mismatch sets status to 2. onReceiveData then sees a non-zero byte 2
                    // and routes the message to onInvalidData.
                    this.status = (1 shl 1).toByte()

                }
                // The final layout is command, status, payload, which matches the offsets
                // onReceiveData reads.
                output.write(byteArrayOf(status))
                output.write(this.buffer.toByteArray())
                return true
            }
            // Returning false tells the merger to wait for more packets.
            return false
        }?:return true
    }

    override fun onInvalidData(device: BluetoothDevice, data: Data) {
        super.onInvalidData(device, data)

    }

    /**
     * 处理接收到蓝牙返回数据
     */
    override fun onReceiveData(device: BluetoothDevice, data: Data) {


        super.onReceiveData(device, data)
        // Byte 2 is the status written by writeData. Only status 0 counts as a valid reply, and
        // the payload starts at byte 3.
        data.value?.let {
            if (it.size >= 3) {
                val command = it.copyOfRange(0, 2)
                val dataL = it.copyOfRange(3, it.size)
                if (it[2] != 0x0.toByte()) {
                    onInvalidData(device, data)
                } else {
                    onPacketReceived(command, dataL, device)
                }
            } else {
                onInvalidData(device, data)
            }
        }
    }

    /**
     * Receives the 2 command bytes and the payload of every reply whose status is 0.
     */
    abstract fun onPacketReceived(command: ByteArray, dataL: ByteArray, device: BluetoothDevice)



}
