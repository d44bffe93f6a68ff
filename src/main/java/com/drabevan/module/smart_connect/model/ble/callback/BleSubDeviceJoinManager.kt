/*
 * Drives a BLE sub-device through reading its id, optional cloud registration, login and gateway
 * binding. Each reply packet from the device triggers the next cloud request or command write.
 * handleScanResult starts the flow: it reads the advertisement to set needRegister, frameKey and
 * positionId, then asks for the device id. onPacketReceived then routes either through
 * registerDevice, verifyRegister and confirmRegister, or straight to requestLoginKey and
 * verifyLogin. Cloud replies are observed on the main thread, their hex fields are decoded and
 * written back to the device, and progress and failures are published through joinState. writeData
 * pairs one outgoing command with its reply through pendingCmd and emitter, which bindGateway and
 * deleteDevice chain as Singles.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.drabevan.module.commonsdk.exception.ApiException
import com.drabevan.module.commonsdk.json.toBean
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.AqaraBleManager
import com.drabevan.module.smart_connect.model.ble.join.BleCommand
import com.drabevan.module.smart_connect.model.ble.join.BleData
import com.drabevan.module.smart_connect.model.ble.join.DeviceJoinState
import com.drabevan.module.smart_connect.model.ble.join.LumiFrameData
import com.drabevan.module.smart_connect.model.ble.join.StateData
import com.drabevan.module.smart_connect.model.repository.BleAccessDepository
import com.drabevan.module.smart_connect.model.repository.SubDeviceJoinUtil
import com.drabevan.module.smart_connect.utils.ByteUtil
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.nordicsemi.android.ble.data.Data
import org.bouncycastle.util.encoders.Hex
import java.util.Arrays
import java.util.Locale

/**
 * 配网状态机
 */
open class BleSubDeviceJoinManager(
    private val mBleManager: AqaraBleManager,
    private val mDepository: BleAccessDepository,
) : BleDataCallBackImpl() {

    /**
     * Every cloud call assigns its subscription here and replaces the previous one, so disconnect
     * disposes only the most recent subscription.
     */
    var joinDisposable: Disposable? = null

    /**
     * Read from the advertisement in handleScanResult; it decides whether the GET_DEVICE_ID reply
     * leads to registration or directly to login.
     */
    private var needRegister = false
    /**
     * Set true by the VERIFY_LOGIN reply and cleared by invalid-data state codes other than 10.
     */
    private var loggedIn = false
    /**
     * Belongs to the Single built by writeData; onPacketReceived completes it with a reply whose
     * command matches pendingCmd, and onErrorCode fails it. A new writeData replaces it, so only
     * one reply can be awaited at a time.
     */
    var emitter: SingleEmitter<ByteArray>? = null
    private var pendingCmd = ByteArray(0)

    /**
     * Lowercased device id taken from the GET_DEVICE_ID reply and reused by every later cloud
     * call.
     */
    var did = ""
    /**
     * Hex model id from the advertisement; the REGISTER_REQ branch converts it to a decimal string
     * for registerDevice.
     */
    private var frameKey = ""
    private var positionId = ""

    val joinState = MutableLiveData<DeviceJoinState>()

    /**
     * Uploads the device's login key as hex, stores the returned sessionKey and nonce in BleData,
     * then writes verifyData as VERIFY_LOGIN. The key and nonce are stored before that write.
     */
    @SuppressLint("CheckResult")
    private fun verifyLogin(did: String, deviceKey: String) {
        joinDisposable =
            mDepository.submitDevicePublicKey(did, deviceKey).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    if (it.isSuccess) {
                        val js = it.data.toBean(JSONObject::class.java)
                        val verifyData = js.getString("verifyData").hexToBytes()
                        BleData.loginKey = js.getString("sessionKey").hexToBytes()
                        BleData.loginIv = js.getString("nonce").hexToBytes()
                        write(BleCommand.VERIFY_LOGIN.bytes, verifyData)
                    } else if (it.isError) {
                        joinState.value = DeviceJoinState.DataError(it.code)
                    }
                },
                {
                    // An ApiException without errCode, or any other throwable, is reported with
                    // code 10000.
                    it.printStackTrace()
                    joinState.value = if (it is ApiException) {
                        DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                    } else DeviceJoinState.DataError(10000, it.message)
                },
            )
    }

    @SuppressLint("CheckResult")
    private fun verifyRegister(did: String, deviceKey: String) {
        joinDisposable =
            mDepository.uploadDevicePublicKey(did, deviceKey).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    if (it.isSuccess) {
                        val js = it.data.toBean(JSONObject::class.java)
                        val appConfirm = js.getString("appConfirm").hexToBytes()
                        val appRand = js.getString("appRand").hexToBytes()
                        val cloudRand = js.getString("cloudRand").hexToBytes()
                        // Payload is appConfirm, appRand and cloudRand joined in that order, with
                        // each length taken from the cloud's hex.
                        write(BleCommand.REG_VERIFY_REQ.bytes, appConfirm + appRand + cloudRand)
                    } else if (it.isError) {
                        joinState.value = DeviceJoinState.DataError(it.code)
                    }
                },
                {
                    it.printStackTrace()
                    joinState.value = if (it is ApiException) {
                        DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                    } else DeviceJoinState.DataError(10000, it.message)
                }
            )
    }

    /**
     * Fixed four-byte parameter block; the device replies with REGISTER_REQ, which starts
     * registerDevice.
     */
    private fun sendRegisterRequest() {
        val value =
            // 注册请求参数
            byteArrayOf(0x01,0x03,0x0a,0x00)
        write(BleCommand.REGISTER_REQ.bytes, value)
    }

    /**
     * Also drops the pending cloud subscription so its callbacks no longer write to a closed link.
     */
    override fun disconnect() {
        super.disconnect()
        joinDisposable?.dispose()
    }

    /**
     * Sends an empty payload with the encrypted flag set and resolves with the payload of the
     * matching reply.
     */
    fun deleteDevice(): Single<ByteArray> {
        return writeData(BleCommand.DELETE_DEV.bytes, ByteArray(0), true)
    }

    /**
     * Fetches the cloud public key and writes it as START_LOGIN. It is reached after the device id
     * when no registration is needed, after REGISTER_RESULT, and on invalid-data state 10.
     */
    @SuppressLint("CheckResult")
    private fun requestLoginKey(did: String) {
        joinDisposable =
            mDepository.queryDeviceAccess(did).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    if (it.isSuccess) {
                        val js = it.data.toBean(JSONObject::class.java)
                        val cloudKey = js.getString("cloudPublicKey").hexToBytes()
                        write(BleCommand.START_LOGIN.bytes, cloudKey)
                    } else if (it.isError) {
                        joinState.value = DeviceJoinState.DataError(it.code)
                    }
                },
                {
                    it.printStackTrace()
                    joinState.value = if (it is ApiException) {
                        DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                    } else DeviceJoinState.DataError(10000, it.message)
                },
            )
    }

    private fun requestDeviceId() {
        write(BleCommand.GET_DEVICE_ID.bytes, ByteArray(0))
    }

    override fun onPacketReceived(cmd: ByteArray, value: ByteArray, device: BluetoothDevice) {
        // The Single awaiting this command gets the payload before the state-machine branch below
        // runs, so both can act on the same reply.
        if (Arrays.equals(pendingCmd, cmd)) {
            emitter?.onSuccess(value)
        }
        when (BleCommand.fromBytes(cmd)) {
            BleCommand.GET_DEVICE_ID -> {
                // Lowercased with the default locale before it is shown and sent to the cloud.
                did = String(value).lowercase(Locale.getDefault())
                Logs.debug("【did】----BLE", did)
                joinState.value = DeviceJoinState.FetchDeviceId(did)
                if (needRegister) {
                    sendRegisterRequest()
                } else {
                    requestLoginKey(did)
                }
            }
            BleCommand.REGISTER_REQ -> {
                // Needs four bytes: byte 0 is passed as version, 1 as category, 2 as capability
                // and 3 as statusFlag. For example, 01 05 02 07 gives version 1, category 5,
                // capability 2 and statusFlag 7. Bytes convert as signed, so 0x80 becomes -128.
                if (value.size < 4) {
                    Logs.debug("【数据异常】----BLE", "REGISTER_REQ length ${value.size}")
                    joinState.value = DeviceJoinState.DataError(10000)
                    return
                }
                // randomizeKey runs before the cloud request is made.
                BleData.generateRandomKey()
                // frameKey is hex-decoded and read as an int from offset 0 by ByteUtil.bytesToInt,
                // then sent as decimal text.
                registerDevice(device.address, did, ByteUtil.bytesToInt(frameKey.hexToBytes(), 0).toString(),
                    value[0].toInt(), value[2].toInt(), value[3].toInt(), value[1].toInt())
            }
            // The device's reply to SYNC_ECC_KEY carries its key, which is uploaded as hex to get
            // the confirm and random values.
            BleCommand.SYNC_ECC_KEY -> {
                /**
                 * 同步设备密钥
                 * 将设备公钥上传至服务器
                 */
                verifyRegister(did, Hex.toHexString(value))
            }
            BleCommand.REG_VERIFY_REQ -> {
                // Layout: bytes 0-31 are the confirm value, 32-47 the random value, and the last
                // 16 bytes the verification value. With exactly 48 bytes the last 16 are bytes
                // 32-47 again; with 64 bytes they are bytes 48-63.
                if (value.size < 48) {
                    Logs.debug("【数据异常】----BLE", "REG_VERIFY_REQ length ${value.size}")
                    joinState.value = DeviceJoinState.DataError(10000)
                    return
                }
                // 获取前32个字节的数据
                val remoteConfirm = value.take(32).toByteArray()

                // 获取中间16个字节的数据
                val remoteRand = value.copyOfRange(32, 48)

                // 获取最后16个字节的数据
                val aiot_verification = value.takeLast(16).toByteArray()

                // Arguments are positional: the confirm, random and verification values go to the
                // appConfirm, appRand and cloudRand parameters.
                confirmRegister(
                    did,
                    Hex.toHexString(remoteConfirm),
                    Hex.toHexString(remoteRand),
                    Hex.toHexString(aiot_verification),
                    positionId,
                )
            }
            // Reached when the device answers the REGISTER_RESULT write. Login starts at once and
            // the MAC upload runs alongside it.
            BleCommand.REGISTER_RESULT -> {
                Logs.debug("注册成功")
                joinState.value = DeviceJoinState.RegisterSuccess
                requestLoginKey(did)
                uploadBleMac(did, device.address)
            }
            // The device's login key reply is hex-encoded and sent to the cloud by verifyLogin.
            BleCommand.START_LOGIN -> {
                verifyLogin(did, Hex.toHexString(value))
            }
            BleCommand.VERIFY_LOGIN -> {
                Logs.debug("登陆成功")
                joinState.value = DeviceJoinState.LoginSuccess
                loggedIn = true
            }
            BleCommand.USER_DATA -> {
                joinState.value = DeviceJoinState.SentSuccess(value)
            }
            BleCommand.GET_SUBDEVICE_INFO -> {
                joinState.value = DeviceJoinState.FetchDeviceInfo(value)
            }
            else -> {
            }
        }
    }

    /**
     * The state code is the unsigned byte at offset 2, or 0 if the data is too short. Code 10
     * restarts login and keeps loggedIn unchanged; any other code clears loggedIn and goes to
     * onErrorCode.
     */
    override fun onInvalidData(device: BluetoothDevice, data: Data) {
        super.onInvalidData(device, data)
        val stateCode = data.getIntValue(Data.FORMAT_UINT8, 2) ?: 0
        Logs.debug("【数据异常】----BLE", StateData.getStateMessage(stateCode))
        if (stateCode == 10) {
            requestLoginKey(did)
            return
        }
        loggedIn = false
        onErrorCode(stateCode)
    }

    @SuppressLint("CheckResult")
    fun uploadBleMac(did: String, mac: String) {
        val js = JSONObject()
        js["ble_mac_info"] = mac.replace(":", "")
        joinDisposable =
            mDepository.resWrite(did, js).subscribe({
                Logs.debug("上传蓝牙MAC：$it")
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Does nothing if the scan record has no bytes. parseBytes must run first, because
     * parseFrameControls and modelId read the state it leaves in LumiFrameData.
     */
    fun handleScanResult(scanResult: ScanResult, positionId: String) {
        this.positionId = positionId
        scanResult.scanRecord?.bytes?.let {
            LumiFrameData.parseBytes(it)
            Logs.debug("【广播数据】----BLE", LumiFrameData.parseFrameControls().toString())
            needRegister = LumiFrameData.parseFrameControls().needRegister
            Logs.debug("【是否需要注册】----BLE", needRegister.toString())
            frameKey = LumiFrameData.modelId
            requestDeviceId()
        }
    }

    /**
     * On success, writes the cloud public key as SYNC_ECC_KEY. The device's reply to that write
     * continues the flow in onPacketReceived.
     */
    @SuppressLint("CheckResult")
    private fun registerDevice(
        mac: String,
        did: String,
        frameKey: String,
        version: Int,
        capability: Int,
        statusFlag: Int,
        category: Int
    ) {
        joinDisposable =
            mDepository.requestBleAccess(mac, did, frameKey, version, capability, statusFlag, category).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    if (it.isSuccess) {
                        val js = it.data.toBean(JSONObject::class.java)
                        val publicKey = js.getString("cloudPublicKey")
                        val passcode = js.getString("passcode")
                        write(BleCommand.SYNC_ECC_KEY.bytes, publicKey.hexToBytes())
                    } else if (it.isError) {
                        joinState.value = DeviceJoinState.DataError(it.code, it.message)
                    }
                },
                {
                    it.printStackTrace()
                    joinState.value = if (it is ApiException) {
                        DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                    } else DeviceJoinState.DataError(10000, it.message)
                },
            )
    }

    /**
     * Tells the device the cloud verdict through REGISTER_RESULT: 0 on success, and 1 on error
     * together with a DataError.
     */
    @SuppressLint("CheckResult")
    private fun confirmRegister(
        did: String,
        appConfirm: String,
        appRand: String,
        cloudRand: String,
        positionId: String
    ) {
        joinDisposable =
            mDepository.verifyDeviceConfirm(did, appConfirm, appRand, cloudRand, positionId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { result ->
                    if (result.isSuccess) {
                        write(BleCommand.REGISTER_RESULT.bytes, byteArrayOf(0))
                    } else if (result.isError) {
                        // 注册失败
                        write(BleCommand.REGISTER_RESULT.bytes, byteArrayOf(1))
                        joinState.value = DeviceJoinState.DataError(result.code)
                    }
                },
                {
                    it.printStackTrace()
                    joinState.value = if (it is ApiException) {
                        DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                    } else DeviceJoinState.DataError(10000, it.message)
                }
            )
    }

    /**
     * Chain: the GET_SUBDEVICE_INFO reply is parsed into an access sign, the cloud returns gateway
     * access data, and that data is written as USER_DATA through the three-argument writeData, so
     * the encrypted flag stays off. After the device replies, the device is bound. Each writeData
     * subscribes only after the previous step succeeds, so pendingCmd always matches the current
     * command.
     */
    @SuppressLint("CheckResult")
    fun bindGateway(did: String, gatewayId: String) {
        var accessSign: JSONObject? = null
        joinDisposable =
            writeData(BleCommand.GET_SUBDEVICE_INFO.bytes, ByteArray(0)).flatMap { byte ->
                accessSign = SubDeviceJoinUtil.parseDeviceAccessInfo(byte, did)
                mDepository.getGatewayAccessInfo(gatewayId, accessSign!!)
            }.flatMap { byte -> writeData(BleCommand.USER_DATA.bytes, byte) }.flatMap {
                // The same access sign object went to getGatewayAccessInfo; its installcode is
                // removed only for the bind request.
                accessSign?.remove("installcode")
                mDepository.bindSubDevice(did, gatewayId, accessSign!!)
            }.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                joinState.value = DeviceJoinState.BindGatewaySuccess
            }, {
                it.printStackTrace()
                joinState.value = if (it is ApiException) {
                    DeviceJoinState.DataError(it.errCode ?: 10000, it.message)
                } else DeviceJoinState.DataError(10000, it.message)
            })
    }

    /**
     * Uses postValue, so it can run off the main thread; tryOnError fails a pending writeData
     * without throwing if that Single has already finished.
     */
    override fun onErrorCode(errorCode: Int) {
        super.onErrorCode(errorCode)
        joinState.postValue(DeviceJoinState.DataError(errorCode))
        emitter?.tryOnError(BleOptionException(errorCode))
    }

    /**
     * Frame is cmd, one flag byte (1 encrypted, 0 plain, held in crc), fragmentId as two
     * little-endian bytes, then the payload. The default 65535 gives FF FF, and a cmd of n bytes
     * with an m-byte payload gives n+3+m bytes.
     */
    fun write(cmd: ByteArray, byteArray: ByteArray, encrypted: Boolean = false, fragmentId: Int = 65535) {
        val crc = if (encrypted) 1.toByte() else 0.toByte()
        val data = cmd + crc + ByteUtil.intToTwoBytesLittle(fragmentId) + byteArray
        mBleManager.writeData(this, data)
    }

    /**
     * Single.create runs its body only on subscribe, so pendingCmd, emitter and the write are set
     * only once something subscribes.
     */
    fun writeData(cmd: ByteArray, byteArray: ByteArray, encrypted: Boolean = false): Single<ByteArray> {
        return Single.create<ByteArray> {
            pendingCmd = cmd
            emitter = it
            write(cmd, byteArray, encrypted)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Sends USER_DATA with the encrypted flag on by default, unlike the three-argument overload,
     * which defaults to plain.
     */
    fun writeData(byteArray: ByteArray, encrypted: Boolean = true): Single<ByteArray> {
        return writeData(BleCommand.USER_DATA.bytes, byteArray, encrypted)
    }

}
