/*
 * Runs a gateway's BLE register and login handshake through AqaraBleManager. handleScanResult
 * picks register or login from the advertisement. Each reply reaches onPacketReceived, keyed by
 * command, and sends the next command: REGISTER_REQ, then SYNC_ECC_KEY, REG_VERIFY_REQ and
 * REGISTER_RESULT, then START_LOGIN and VERIFY_LOGIN. Key material is kept in BleData between
 * steps. Progress and errors go out through joinState. sendCommandForResult lets a caller await
 * the reply to one command through a single pending emitter, which onErrorCode fails.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.AqaraBleManager
import com.drabevan.module.smart_connect.model.ble.join.BleCommand
import com.drabevan.module.smart_connect.model.ble.join.BleData
import com.drabevan.module.smart_connect.model.ble.join.DeviceJoinState
import com.drabevan.module.smart_connect.model.ble.join.LumiFrameData
import com.drabevan.module.smart_connect.model.ble.join.StateData
import com.drabevan.module.smart_connect.utils.ByteUtil
import com.drabevan.module.smart_connect.utils.JdkHmacUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import no.nordicsemi.android.ble.data.Data
import org.bouncycastle.util.encoders.Hex
import java.security.SecureRandom
import java.util.zip.CRC32
import kotlin.math.min

/**
 *网关 加入数据包
 */
class BleGatewayJoinManager(val bleManager: AqaraBleManager) : BleDataCallBackImpl() {

    /**
     * This is set in handleScanResult. After REGISTER_REQ, its MAC is preferred over the device
     * address when building the mask.
     */
    private var frameData: LumiFrameData? = null

    private val secureRandom = SecureRandom()

    /**
     * Reply handling sets the value directly, while onErrorCode uses postValue.
     */
    val joinState: MutableLiveData<DeviceJoinState> = MutableLiveData<DeviceJoinState>()


    /**
     * Only one request can be awaited. A newer sendCommandForResult fails the previous emitter
     * with IllegalStateException.
     */
    private var pendingEmitter: SingleEmitter<ByteArray>? = null

    private var pendingCommand: ByteArray = byteArrayOf()

    /**
     * This is set while handling the REG_VERIFY_REQ reply and read when the REGISTER_RESULT reply
     * arrives.
     */
    private var registerVerified: Boolean = false

    /**
     * Holds the value read from LumiFrameData.modelId in handleScanResult.
     */
    var deviceMac: String = ""

    override fun onInvalidData(device: BluetoothDevice, data: Data) {
        super.onInvalidData(device, data)
        // The status byte at offset 2 of the invalid data, or 0 when it is absent.
        val stateCode = data.getIntValue(Data.FORMAT_UINT8, 2) ?: 0
        Log.d("【数据异常】----BLE", StateData.getStateMessage(stateCode))
        // Code 10 restarts login instead of being reported as an error.
        if (stateCode == 10) {
            startLogin()
        } else {
            onErrorCode(stateCode)
        }
    }

    /**
     * 决定：startRegister还是startLogin
     */
    fun handleScanResult(result: ScanResult) {
        // The raw advertisement bytes. A missing scan record falls back to registering.
        val serviceData = result.scanRecord?.bytes
        if (serviceData != null) {
            frameData = LumiFrameData.parseBytes(serviceData)
            val isNewDevice = LumiFrameData.parseFrameControls().needRegister
            deviceMac = LumiFrameData.modelId
            if (isNewDevice) {
                startRegister()
            } else {
                startLogin()
            }
        } else {
            startRegister()
        }
    }

    fun startLogin() {
        val command = BleCommand.START_LOGIN
        // Sent unencrypted with the default index 0xFFFF.
        val data = BleData.publicKeyUncompressed
        sendCommand(command.bytes, data)
    }

    fun startRegister() {
        val command = BleCommand.REGISTER_REQ
        val data = byteArrayOf(0x1, 0x3, 0xA, 0x0)
        sendCommand(command.bytes, data)
    }


    /**
     * 接受蓝牙返回解析
     */
    override fun onPacketReceived(command: ByteArray, dataL: ByteArray, device: BluetoothDevice) {
        // The awaiting caller is notified first, and the same reply still goes through the
        // handshake branches below.
        if (pendingCommand.contentEquals(command)) {
            pendingEmitter?.onSuccess(dataL)
        }
        // Arrays lack value equality, so the commands are compared as hex strings.
        val commandStr = Hex.toHexString(command)
        when (commandStr) {

            Hex.toHexString(BleCommand.REGISTER_REQ.bytes) -> {
                BleData.generateRandomKey()
                BleData.ready = dataL[0] == 0x1.toByte() && BleData.enabled
                // The block size can only shrink. For example, a current 16 and a reply of 8 give
                // 8.
                BleData.blockSize = min(BleData.blockSize, dataL[2].toInt())
                val deviceMac = frameData?.macString ?: device.address
                val mac = deviceMac.replace(":", "")
                // The six MAC bytes are reversed, so the last MAC byte becomes xorMask[0].
                val newMask = Hex.decode(mac).reversed().toByteArray()
                newMask.copyInto(BleData.xorMask)
                BleData.deviceName = ""
                // For flag 1, a name of blockSize random digits from 0 to 8 is built first. Any
                // other flag value sends nothing further.
                when (dataL[1]) {
                    0x0.toByte() -> sendCommand(BleCommand.SYNC_ECC_KEY.bytes, BleData.publicKeyUncompressed)
                    0x1.toByte() -> {
                        for (i in 0 until BleData.blockSize) {
                            BleData.deviceName = (BleData.deviceName + secureRandom.nextInt(9))
                        }
                        sendCommand(BleCommand.SYNC_ECC_KEY.bytes, BleData.publicKeyUncompressed)
                    }
                }
            }

            Hex.toHexString(BleCommand.SYNC_ECC_KEY.bytes) -> {
                BleData.encryptedKey = dataL
                // The reply carries the HMAC, then the random key, then the IV.
                val rawData = BleData.computeHmac() + BleData.randomKey + BleData.deviceIv
                sendCommand(BleCommand.REG_VERIFY_REQ.bytes, rawData)
            }
            Hex.toHexString(BleCommand.REG_VERIFY_REQ.bytes) -> {
                // The reply is split into bytes 0 to 31, 32 to 47 and the last 16. With a 64-byte
                // reply these parts do not overlap.
                BleData.sessionKey = dataL.take(32).toByteArray()
                BleData.hmacKey = dataL.copyOfRange(32, 48)
                BleData.authKey = dataL.takeLast(16).toByteArray()
                val mac: ByteArray = JdkHmacUtils.HmacSHA256(
                        BleData.hmacKey + BleData.buildSeed(),
                        BleData.decryptEncryptedKey()
                ) ?: byteArrayOf()
                // Registration counts as verified only when the computed HMAC equals the session
                // key bytes.
                registerVerified = BleData.sessionKey.contentEquals(mac)
                if (registerVerified) {
                    BleData.deriveRegisterKeys()
                }
                // The device is told 0 for success and 1 for failure.
                val data = byteArrayOf(if (!registerVerified) 0x1.toByte() else 0x0.toByte())
                sendCommand(BleCommand.REGISTER_RESULT.bytes, data)
            }

            Hex.toHexString(BleCommand.REGISTER_RESULT.bytes) -> {
                if (registerVerified) {
                    joinState.value = DeviceJoinState.RegisterSuccess
                    // Success moves straight on to login.
                    startLogin()
                } else {
                    onErrorCode(13)
                }

            }
            Hex.toHexString(BleCommand.START_LOGIN.bytes) -> {

                BleData.encryptedKey = dataL
                BleData.deriveLoginKeys()
                val crc = CRC32()
                // The CRC32 covers bytes 1 to 64 of the reply, so the reply must hold at least 65
                // bytes. The value is sent big-endian in 4 bytes after passing through
                // decryptWithLoginKey.
                crc.update(BleData.encryptedKey?.copyOfRange(1, 65))
                val bytes: ByteArray = ByteUtil.intToBytesBig(crc.value.toInt())
                val rawData: ByteArray = BleData.decryptWithLoginKey(bytes)
                sendCommand(BleCommand.VERIFY_LOGIN.bytes, rawData)
            }
            Hex.toHexString(BleCommand.VERIFY_LOGIN.bytes) -> {
                joinState.value = DeviceJoinState.LoginSuccess

            }
             Hex.toHexString(BleCommand.USER_DATA.bytes)->{
                 // The same reply has already gone to any sendUserData caller through
                 // pendingEmitter.
                 joinState.value = DeviceJoinState.SentSuccess(dataL)
             }
        }
    }


    fun sendCommand(
            command: ByteArray,
            data: ByteArray,
            encrypted: Boolean = false,
            index: Int = 0xFFFF
    ) {
        // The frame is 2 command bytes, a flag byte, a 2-byte little-endian index, then the data.
        // This matches the header handleFrame parses.
        val header = command + byteArrayOf(if (encrypted) 0x1 else 0x0)
        val payload: ByteArray = header + ByteUtil.intToTwoBytesLittle(index) + data
        bleManager.writeData(this@BleGatewayJoinManager, payload)
    }

    fun sendCommandForResult(command: ByteArray, data: ByteArray, encrypted: Boolean = false): Single<ByteArray> {
        // The body runs only on subscription, so nothing is sent until the Single is subscribed.
        return Single.create<ByteArray> { emitter ->
            pendingEmitter?.tryOnError(IllegalStateException("Request replaced by a newer request"))
            pendingCommand = command
            pendingEmitter = emitter
            sendCommand(command, data, encrypted)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    fun sendUserData(data: ByteArray, encrypted: Boolean = false): Single<ByteArray> {
        return sendCommandForResult(BleCommand.USER_DATA.bytes, data, encrypted)
    }

    override fun onErrorCode(code: Int) {
        super.onErrorCode(code)
        // postValue hands the error to observers asynchronously.
        joinState?.postValue(DeviceJoinState.DataError(code))
        // tryOnError does nothing if the emitter has already finished.
        pendingEmitter?.tryOnError(BleOptionException(code))
    }

}
