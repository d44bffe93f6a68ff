/*
 * Runs a firmware update over BLE by sending framed command packets through AqaraBleManager and
 * turning each device reply into an RxJava Single. startOTA chains the steps in order: query the
 * last update record, send the start command, query and send the head section, then push the image
 * fragment by fragment. Only one reply handler is held at a time, so every request waits for the
 * previous reply. Progress, success and errors go to the otaState LiveData, and fragmentIndex,
 * fragmentSize and disposable are shared across the whole transfer.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.AqaraBleManager
import com.drabevan.module.smart_connect.model.ble.join.BLEOTACmd
import com.drabevan.module.smart_connect.model.ble.join.BleOtaState
import com.drabevan.module.smart_connect.model.ble.join.StateData
import com.drabevan.module.smart_connect.utils.ByteUtil
import com.drabevan.module.smart_connect.utils.UiState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import no.nordicsemi.android.ble.data.Data
import kotlin.math.roundToInt

/**
 * Receives packet and error events as the data callback passed to writeData, and routes them to
 * the single pending reply handler.
 */
class BleOTAManager(private val mBleManager: AqaraBleManager) : BleDataCallBackImpl() {

    /**
     * Default send timeout returned to the base class through sendTimeout; setting sendTimeout
     * overrides it.
     */
    private var timeout = 30L

    override var sendTimeout: Long
        get() = timeout
        set(value) {
            timeout = value
        }

    /**
     * Reported by extendedMtu; it starts as true until extendedMtu is set.
     */
    private var enabled = true

    override fun onInvalidData(device: BluetoothDevice, data: Data) {
        super.onInvalidData(device, data)
        // Reads the status byte at offset 2. Too short a packet gives null, which falls back to 0.
        // The packet is kept in the exception so sendOtaData can read a requested fragment index
        // from it.
        val errorCode = data.getIntValue(Data.FORMAT_UINT8, 2) ?: 0
        Log.d("【数据异常】----BLE", StateData.getStateMessage(errorCode))
        callback?.invoke(UiState.Error(BleOptionException(errorCode, data = data)))
    }

    override fun disconnect() {
        super.disconnect()
        // Disposing the current chain stops any fragment loop still waiting on a reply.
        disposable?.dispose()
    }

    override var extendedMtu: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    private var lastCmd = byteArrayOf()

    /**
     * Holds one pending reply handler, and each sendData call replaces it, so requests must not
     * overlap. The flatMap chains and the per-fragment subscribe keep them sequential.
     */
    private var callback: ((uiState: UiState<ByteArray>) -> Unit)? = null

    override fun onPacketReceived(cmd: ByteArray, value: ByteArray, device: BluetoothDevice) {
        if (lastCmd.contentEquals(cmd)) {
            // Hands the reply payload to the pending handler as Next.
            this.callback?.invoke(UiState.Next(value))
        } else {
            this.callback?.invoke(UiState.Error(BleOptionException(1)))
        }
    }

    override fun onErrorCode(errorCode: Int) {
        super.onErrorCode(errorCode)
        this.callback?.invoke(UiState.Error(BleOptionException(errorCode)))
    }

    // Packet layout: cmd + ack flag + fragment id (2 bytes) + payload
    fun write(cmd: ByteArray, byteArray: ByteArray, isAckRequired: Boolean = false, fragmentId: Int = 0xFFFF) {
        // With the default fragmentId 0xFFFF the two id bytes are FF FF, which is what non-data
        // commands send.
        mBleManager.writeData(this, cmd + byteArrayOf(if (isAckRequired) 1 else 0) + ByteUtil.intToTwoBytesLittle(fragmentId) + byteArray)
    }

    /**
     * Low-level send: records the handler before writing, so a reply cannot arrive with no handler
     * in place.
     */
    fun sendData(
        cmd: ByteArray,
        byteArray: ByteArray,
        indexId: Int = 0xFFFF, callback: ((uiState: UiState<ByteArray>) -> Unit)? = null
    ) {
        lastCmd = cmd
        this.callback = callback
        write(cmd, byteArray, fragmentId = indexId)
    }

    fun queryDevVersion(): Single<String> {
        // The reply bytes are read as a string with NUL padding removed.
        return sendData(BLEOTACmd.OTA_QUERY_VERSION.bytes, byteArrayOf()).map { String(it) }.map { it.replace("\u0000", "") }
    }

    fun queryLastOtaInfo(): Single<LastOTAInfo> {
        return sendData(BLEOTACmd.OTA_QUERY_INFO.bytes, byteArrayOf()).map {
            var lastOTAInfo = LastOTAInfo()
            // Reply layout: byte 0 is the state, bytes 1–2 the fragment id, bytes 3–18 a 16-byte
            // NUL-padded version, and optional bytes 19–20 the max fragment size. A reply shorter
            // than 19 bytes keeps the defaults: state 0, an empty version and size 4096.
            if (it.size >= 19) {
                val state = it.first().toInt()
                val id = ByteUtil.bytesToInt(it.copyOfRange(1, 3))
                val version = String(it.copyOfRange(3, 19)).replace("\u0000", "")
                val size = if (it.size >= 21) ByteUtil.bytesToInt(it.copyOfRange(19, 21)) else 4096
                lastOTAInfo = LastOTAInfo(state, id, version, size)
            }
            // Setting LiveData value needs the main thread, which holds here because the Single
            // observes on the main thread.
            otaState.value = BleOtaState.LastOtaInfo(lastOTAInfo)
            Logs.debug(lastOTAInfo.toString())
            return@map lastOTAInfo
        }
    }

    /**
     * State 0 is success, 1 is interrupted, and any other value is labelled a failure by
     * stateText.
     */
    data class LastOTAInfo(var state: Int = 0, var fragmentId: Int = 0, var otaVersion: String = "", var maxSize: Int = 4096) {
        private fun stateText(): String {
            return when (state) {
                STATE_INTERRUPTED -> "升级中断"
                STATE_SUCCESS -> "升级完成"
                else -> "升级失败"
            }
        }

        override fun toString(): String {
            return "last ota info ：[state : ${stateText()} ,fragmentId:$fragmentId,otaVersion:$otaVersion ]"
        }

        /**
         * Both checks need an exact version match, so a record from a different version never
         * counts as done or resumable.
         */
        fun isSuccessFor(version: String): Boolean {
            return this.otaVersion == version && this.state == STATE_SUCCESS
        }

        fun isInterruptedFor(version: String): Boolean {
            return this.otaVersion == version && this.state == STATE_INTERRUPTED
        }

        companion object {
            const val STATE_SUCCESS = 0
            const val STATE_INTERRUPTED = 1
            const val STATE_FAILED = 2
        }
    }

    fun sendData(cmd: ByteArray, byteArray: ByteArray, indexId: Int = 0xFFFF): Single<ByteArray> {
        // Wraps the callback send in a Single: Next completes it, Error with a throwable fails it,
        // and other states are ignored.
        return Single.create<ByteArray> { emitter ->
            sendData(cmd, byteArray, indexId) { result ->
                when (result) {
                    is UiState.Next -> emitter.onSuccess(result.value)
                    is UiState.Error -> {
                        val throwable = result.throwable
                        if (throwable != null) emitter.tryOnError(throwable)
                    }
                    else -> {
                    }
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Holds the most recent subscription; startOTA and each fragment send overwrite it, so
     * cancelOta disposes whatever step is current.
     */
    private var disposable: Disposable? = null

    val otaState = MutableLiveData<BleOtaState>()

    fun cancelOta() {
        disposable?.dispose()
    }

    fun startOTA(version: String, otaData: ByteArray) {
        disposable = queryLastOtaInfo().flatMap {
            var isReOTA: Byte = 0
            // A device-reported maxSize of zero or less falls back to 4096 bytes per fragment.
            this.fragmentSize = if (it.maxSize > 0) it.maxSize else 4096
            this.fragmentIndex = 1
            // Resume from the fragment after the last one the device received
            if (it.isInterruptedFor(version)) {
                isReOTA = 1
                val resumeIndex = it.fragmentId + 1
                // Example: interrupted at fragmentId 5 for the same version gives resume index 6,
                // used only if the image has at least 6 fragments. Otherwise the transfer restarts
                // at 1 while isReOTA stays 1.
                if (isFragmentInRange(resumeIndex, otaData.size)) {
                    this.fragmentIndex = resumeIndex
                }
            }
            sendStartCommand(version, isReOTA, otaData.size.toLong(), fragmentIndex)
        }.flatMap {
            sendHeadInfo(otaData)
        }.subscribe({}, {
            if (it is BleOptionException) {
                otaState.value = BleOtaState.OtaError(it.errorCode, it.errorMessage)
            }
        })
    }

    var fragmentIndex = 1

    var fragmentSize = 4096

    private fun isFragmentInRange(index: Int, dataSize: Int): Boolean {
        if (fragmentSize <= 0) return false
        // Ceiling division done in Long: 10000 bytes at 4096 per fragment gives (10000+4095)/4096
        // = 3, so indices 1 to 3 are valid.
        val count = (dataSize.toLong() + fragmentSize - 1) / fragmentSize
        return index >= 1 && index <= count
    }

    fun sendHeadInfo(otaData: ByteArray): Single<ByteArray> {
        return sendData(BLEOTACmd.OTA_QUERY_HEAD_INFO.bytes, byteArrayOf()).flatMap { headIndex ->
            val headSize = ByteUtil.bytesToInt(headIndex)
            otaState.value = BleOtaState.OtaHeadInfoLen(headSize)

            // A positive head length first sends the first headSize bytes under
            // OTA_SEND_HEAD_INFO; either way the data from headSize onward then goes to
            // sendOtaData.
            val headSent = if (headSize > 0) sendData(BLEOTACmd.OTA_SEND_HEAD_INFO.bytes, otaData.copyOfRange(0, headSize))
            else Single.just(headIndex)
            headSent.map {
                sendOtaData(otaData.copyOfRange(headSize, otaData.size))
                return@map it
            }
        }
    }

    fun sendOtaData(otaData: ByteArray) {
        // With 10000 bytes and 4096-byte fragments, index 1 sends 0–4096 and index 2 sends
        // 4096–8192. Index 3 fails the size test, sends 8192–10000 and switches the index to
        // 0xFFFF.
        val bytes = if (otaData.size > fragmentIndex * fragmentSize) {
            otaData.copyOfRange((fragmentIndex - 1) * fragmentSize, fragmentIndex * fragmentSize)
        } else {
            val lastIndex = fragmentIndex - 1
            // 0xFFFF marks the last fragment
            fragmentIndex = 0xFFFF
            otaData.copyOfRange(lastIndex * fragmentSize, otaData.size)
        }
        disposable = sendData(BLEOTACmd.OTA_DATA.bytes, bytes, fragmentIndex).subscribe({
            if (fragmentIndex == 0xFFFF) {
                otaState.value = BleOtaState.OtaSuccess
            } else {
                // Percent sent so far, computed before the increment: after fragment 1 it is
                // 4096*100/10000 = 40.96, which rounds to 41.
                val process = (fragmentIndex * fragmentSize * 100f / otaData.size).roundToInt()
                this.otaState.value = BleOtaState.OtaInProgress(process)
                fragmentIndex++
                sendOtaData(otaData)
            }
        }, {
            if (it is BleOptionException) {
                // Status 21 restarts from the index the device gives as a UINT16 at offset 3. If
                // that is missing, the current index is resent, but only when it lies in range.
                if (it.errorCode == 21) {
                    // Device asks for a specific fragment to be sent next
                    val debugPkt = it.bleData.getIntValue(Data.FORMAT_UINT16, 3)
                    val nextIndex = if (debugPkt != null) debugPkt else fragmentIndex
                    if (isFragmentInRange(nextIndex, otaData.size)) {
                        fragmentIndex = nextIndex
                        sendOtaData(otaData)
                    } else {
                        otaState.value = BleOtaState.OtaError(it.errorCode, it.errorMessage)
                    }
                } else if (it.errorCode == 255) {
                    otaState.value = BleOtaState.OtaSuccess
                } else {
                    otaState.value = BleOtaState.OtaError(it.errorCode, it.errorMessage)
                }
            }
        })
    }


    /**
     * The version must encode to at most 16 bytes. The payload is then the padded version, the
     * resume flag, the image size in little-endian, and the two-byte starting fragment index.
     */
    fun sendStartCommand(version: String, isReOTA: Byte, dataSize: Long, fragmentId: Int): Single<ByteArray> {
        // Version is padded with zeros to 16 bytes
        return sendData(
            BLEOTACmd.OTA_START.bytes,
            version.toByteArray() + ByteArray(16 - version.toByteArray().size) + isReOTA + ByteUtil.longToBytesLittle(dataSize) + ByteUtil.intToTwoBytesLittle(fragmentId)
        )
    }
}
