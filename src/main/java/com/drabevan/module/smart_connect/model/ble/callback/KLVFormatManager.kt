/*
 * Routes BLE replies for the sub-device join flow. onPacketReceived picks out USER_DATA packets by
 * their command bytes, and onUserDataReceived turns the leading status byte into a success or an
 * error on the inherited emitter. onInvalidData reports malformed frames as errors on that same
 * emitter.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.bluetooth.BluetoothDevice
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.AqaraBleManager
import com.drabevan.module.smart_connect.model.ble.join.BleCommand
import com.drabevan.module.smart_connect.model.ble.join.StateData
import com.drabevan.module.smart_connect.model.repository.BleAccessDepository
import no.nordicsemi.android.ble.data.Data

/**
 * 使用 KLV
 * 用于处理蓝牙数据处理的特殊邮政使用KLV方式管理
 */
open class KLVFormatManager(
    protected val bleManager2: AqaraBleManager
    , private val depository2: BleAccessDepository
): BleSubDeviceJoinManager(bleManager2, depository2) {

    /**
     * 蓝牙返回的数据
     *  K 代表命令
     *  L 代表长度
     *  V 代表数据
     */
    private var buffer2: ByteArray = byteArrayOf()

    private fun onUserDataReceived(bytes: ByteArray, device: BluetoothDevice){
        if (bytes.isEmpty()) {
            return
        }
        // A leading zero means success, e.g. [0x00, 0x05, 0x06] emits [0x05, 0x06], while a lone
        // [0x00] is emitted whole.
        if (bytes[0] == 0.toByte()) {
            val len = bytes.size
            // 第一位代表 状态，后面代表数据
            if (len > 1) {
                emitter?.onSuccess(bytes.copyOfRange(1, bytes.size))
                return
            }
            // 不太可能出现 为了做以防万一
            emitter?.onSuccess(bytes)
        } else {
            // Any other status becomes the error code; toInt keeps the sign, so a status of 0x81
            // gives -127.
            val code = bytes[0].toInt()
            emitter?.tryOnError(BleOptionException(StateData.convertErrorCode(code)))
        }
    }

    override fun onInvalidData(device: BluetoothDevice, data: Data) {
        super.onInvalidData(device, data)
        //state
        val code = data.getIntValue(Data.FORMAT_UINT8, 2) ?: -1
        emitter?.tryOnError(BleOptionException(StateData.convertErrorCode(code)))
    }

    override fun onPacketReceived(cmd: ByteArray, value: ByteArray, device: BluetoothDevice) {
        super.onPacketReceived(cmd, value, device)
        // 蓝牙返回的数据
        when(BleCommand.fromBytes(cmd)) {
            BleCommand.USER_DATA -> {
                onUserDataReceived(value, device)
            }

            else -> {
            }
        }
    }
}
