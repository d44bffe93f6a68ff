/*
 * Runs a one-shot BLE onboarding of a gateway or a Zigbee sub-device. BLEAccessBuilder collects
 * the scan result, mode, UUIDs and access data, and build creates the manager. onFinish validates
 * all of it, picks the matching join manager and connects. The connection observer starts the join
 * once the link is Ready, and the join-state observer passes the device id, login, errors and bind
 * results to the IAccessListener. After login the access payload is sent for a gateway, or a
 * gateway bind is requested for a sub-device. onDestroy detaches both observers, enqueues a
 * disconnect and drops the listener.
 */
package com.drabevan.module.smart_connect.model.ble

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.drabevan.api.smart_connect.AccessConfigBean
import com.drabevan.api.smart_connect.IAccessCallBack
import com.drabevan.api.smart_connect.IAccessListener
import com.drabevan.lumidevsdk.LumiDevSDK
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.model.ble.callback.BleGatewayJoinManager
import com.drabevan.module.smart_connect.model.ble.callback.BleSubDeviceJoinManager
import com.drabevan.module.smart_connect.model.ble.join.DeviceJoinState
import com.drabevan.module.smart_connect.model.ble.join.StateData
import com.drabevan.module.smart_connect.model.repository.BleAccessDepository
import no.nordicsemi.android.ble.livedata.state.ConnectionState
import org.bouncycastle.util.encoders.Hex
import org.json.JSONObject
import java.util.UUID
import java.util.regex.Pattern

class AccessBleManager constructor(private val builder: BLEAccessBuilder) :
    IAccessCallBack {
    /**
     * Non-null only when the manager comes from build(context); otherwise the !! throws on first
     * use.
     */
    private val context by lazy { builder.context!! }
    /**
     * The BLE manager gets the application context rather than the caller's context.
     */
    private val bleManager by lazy { AqaraBleManager(context.applicationContext) }
    private val depository by lazy { BleAccessDepository() }
    private val gatewayJoinManager by lazy { BleGatewayJoinManager(bleManager) }
    private val subDeviceJoinManager by lazy { BleSubDeviceJoinManager(bleManager, depository) }
    /**
     * Set in onFinish to the LiveData of the join manager for the chosen mode. It stays null until
     * then, so startJoin and onDestroy use safe calls.
     */
    private var joinStateLiveData: MutableLiveData<DeviceJoinState>? = null
    /**
     * Copied from the builder once. onDestroy sets it to null, so later callbacks reach no one.
     */
    private var listener: IAccessListener? = builder.listener
    /**
     * Becomes true only when the gateway accepts the access payload. While it is true,
     * Disconnected events raise no error.
     */
    private var accessInfoSent = false
    /**
     * Filled by FetchDeviceId and later reported through onSuccess. It stays empty if that state
     * never arrives.
     */
    private var deviceId = ""

    /**
     * Checks run in a fixed order: both permissions, adapter enabled, scan result, access info,
     * UUIDs, then mode. The first failure reports one error and returns without connecting.
     */
    override fun onFinish() {
        val hasPermission = hasPermission(context, Manifest.permission.BLUETOOTH)
                && hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
        if (hasPermission) {
            if (!bleManager.isEnabled2) {
                listener?.onError(10008, "Bluetooth  is disable")
                return
            }
            if (null == builder.scanResult) {
                listener?.onError(
                    10003,
                    "Bluetooth scanRecord is null"
                )
                return
            }
            if (null == builder.accessInfo) {
                listener?.onError(
                    10003,
                    "accessInfo is null"
                )
                return
            }

            if (null == builder.serviceUUID ||
                null == builder.notifyOrReadUUID ||
                null == builder.writeUUID
            ) {
                listener?.onError(
                    10003,
                    "BluetoothGattCharacteristic is null"
                )
                return
            }

            // A null mode comes from withAccessMode(String) with any string other than
            // "ble_gateway" or "ble_zigbee".
            if (builder.accessMode == null || !(BleAccessMode.values().contains(builder.accessMode))) {
                listener?.onError(
                    10005,
                    " access mode is not support"
                )
                return
            }

            // The three UUIDs were null-checked above, so these !! cannot throw here.
            val entity = AqaraBleManager.BluetoothGattCharacteristicEntity(
                builder.serviceUUID!!,
                builder.writeUUID!!,
                builder.notifyOrReadUUID!!
            )
            // Only the join manager for the chosen mode gets its LiveData bound and its entry in
            // serviceMap. The other lazy manager is never created.
            when (builder.accessMode) {
                BleAccessMode.ACCESS_MODE_GATEWAY -> {
                    //网关
                    joinStateLiveData = gatewayJoinManager.joinState
                    bleManager.serviceMap[gatewayJoinManager] = entity
                }

                BleAccessMode.ACCESS_MODE_SUB_DEVICE -> {
                    //子设备
                    joinStateLiveData = subDeviceJoinManager.joinState
                    bleManager.serviceMap[subDeviceJoinManager] = entity
                }
                else -> {}
            }
            // Reset so that after a repeated onFinish, disconnects are reported again until a new
            // payload is accepted.
            accessInfoSent = false
            connectDevice(builder.scanResult!!)
        } else {
            listener?.onError(
                10001,
                "Bluetooth permission android.permission.BLUETOOTH,android.permission.BLUETOOTH_ADMIN is not Grant"
            )
        }
    }

    /**
     * The observers are removed before the disconnect is enqueued, so the resulting state change
     * does not reach them.
     */
    override fun onDestroy() {
        bleManager.state.removeObserver(connectionObserver)
        joinStateLiveData?.removeObserver(joinStateObserver)
        bleManager.disconnect().enqueue()
        listener = null
    }

    /**
     * Registered with observeForever, so it stays attached until onDestroy removes it.
     */
    private val connectionObserver = Observer<ConnectionState> { state ->
        when (state) {
            is ConnectionState.Initializing -> {
                Logs.debug("Initializing")
            }

            is ConnectionState.Ready -> {
                Logs.debug("Ready")
                // Every Ready state restarts the join through startJoin.
                startJoin()
            }

            is ConnectionState.Disconnected -> {
                // Once the payload has been accepted, a disconnect is expected and is ignored.
                if (accessInfoSent) {
                    return@Observer
                }
                // The two flags are checked separately. A disconnect flagged with both reports two
                // errors, and one flagged with neither reports nothing.
                if (state.isTimeout) {
                    listener?.onError(10007, "Bluetooth device is disconnected ")
                }
                if (state.isNotSupported) {
                    listener?.onError(10006, "Bluetooth device is not supported ")
                }
            }

            else -> {}
        }
    }

    /**
     * FetchDeviceId must arrive before LoginSuccess or BindGatewaySuccess, or onSuccess receives
     * an empty id.
     */
    private val joinStateObserver = Observer<DeviceJoinState> { joinState ->
        when (joinState) {
            is DeviceJoinState.FetchDeviceId -> {
                deviceId = joinState.did
            }
            is DeviceJoinState.LoginSuccess -> {
                // onComplete fires before the payload is sent, so it does not mean the device has
                // received its access info.
                listener?.onComplete()
                sendAccessInfo()
            }

            is DeviceJoinState.DataError -> {
                // The state's error code is passed through unchanged, and its text is looked up in
                // StateData.
                listener?.onError(joinState.dataError, StateData.getStateMessage(joinState.dataError))
            }
            is DeviceJoinState.BindGatewaySuccess -> {
                listener?.onSuccess(deviceId)
            }
            else -> {}
        }
    }

    /**
     * observeForever delivers the current value on registration, so clearing it first keeps the
     * previous attempt's last state from replaying. Removing before adding keeps one registration
     * across repeated Ready events.
     */
    private fun startJoin() {
        joinStateLiveData?.value = null
        joinStateLiveData?.removeObserver(joinStateObserver)
        joinStateLiveData?.observeForever(joinStateObserver)
        when (builder.accessMode) {
            BleAccessMode.ACCESS_MODE_GATEWAY -> {
                //网关
                gatewayJoinManager.handleScanResult(builder.scanResult!!)
            }

            // positionId must be set for sub-device mode, or the !! throws.
            BleAccessMode.ACCESS_MODE_SUB_DEVICE -> {
                //子设备
                subDeviceJoinManager.handleScanResult(builder.scanResult!!, builder.positionId!!)
            }
            else -> {}
        }
    }

    /**
     * CheckResult is suppressed because the subscription returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun sendAccessInfo() {
        when (builder.accessMode) {
            BleAccessMode.ACCESS_MODE_GATEWAY -> {
                // bindKey, country_domain and timeZone are always included. ssid, passwd and
                // baseUrl are added only when they are non-blank. The JSON text is encrypted by
                // LumiDevSDK before it is written.
                val json = JSONObject()
                json.put("bindKey", builder.accessInfo?.bindKey)
                val ssidValue = builder.accessInfo?.ssid
                if (!ssidValue.isNullOrBlank()) {
                    json.put("ssid", ssidValue)
                }

                val passwd = builder.accessInfo?.password
                if (!passwd.isNullOrBlank()) {
                    json.put("passwd", passwd)
                }

                if (!builder.baseUrl.isNullOrBlank()) {
                    json.put("baseUrl", builder.baseUrl)
                }
                json.put("country_domain", builder.accessInfo?.fastLinkUrl)
                json.put("timeZone", LumiDevSDK.getTimeZone())
                val encryptInfo = json.toString().let { LumiDevSDK.getEncryptedInfo(it) }
                // On success the reply bytes are reported as lowercase hex: for example, bytes
                // 0x0A and 0xFF become "0aff".
                gatewayJoinManager.sendUserData(encryptInfo, true).subscribe({ bytes ->
                    accessInfoSent = true
                    listener?.onSuccess(Hex.toHexString(bytes))
                }, {})
            }
            BleAccessMode.ACCESS_MODE_SUB_DEVICE -> {
                // Without a gateway id, the sub-device is done after login and reports its id.
                // With one, success comes later from BindGatewaySuccess.
                if (builder.gatewayId.isNullOrBlank()) {
                    listener?.onSuccess(deviceId)
                } else {
                    subDeviceJoinManager.bindGateway(deviceId, builder.gatewayId!!)
                }
            }
            else -> {}
        }
    }


    /**
     * Removing then adding keeps exactly one observer across repeated onFinish calls. Each connect
     * attempt has 3000 ms. A failed attempt is retried up to 3 times with a 1000 ms pause, without
     * auto-connect, and the final failure reports its status code.
     */
    private fun connectDevice(result: ScanResult) {
        bleManager.state.removeObserver(connectionObserver)
        bleManager.state.observeForever(connectionObserver)
        bleManager.connect(result.device)
            .timeout(3000)
            .retry(3, 1000)
            .useAutoConnect(false)
            .fail { device: BluetoothDevice, i: Int ->
                Logs.debug("连接蓝牙失败", i)
                listener?.onError(10008, "error code : $i")
            }
            .enqueue()
    }

    /**
     * Checks against this process's own pid and uid, so the result reflects the app's own grant.
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == context.checkPermission(permission, Process.myPid(), Process.myUid())
    }

    /**
     * model is the string accepted by withAccessMode(String).
     */
    enum class BleAccessMode(val model:String){
        ACCESS_MODE_GATEWAY("ble_gateway"),
        ACCESS_MODE_SUB_DEVICE("ble_zigbee");

        companion object{
            /**
             * Matches the constant name, such as "ACCESS_MODE_GATEWAY", not the model string. An
             * unknown name gives false.
             */
            fun isValidMode(model:String): Boolean {
                return BleAccessMode.values().any { it.name == model }
            }
            /**
             * Matches the model string exactly: "ble_zigbee" gives ACCESS_MODE_SUB_DEVICE, and any
             * other string gives null, which onFinish rejects.
             */
            fun fromModel(model:String):BleAccessMode?{
                for (mode in BleAccessMode.values()){
                    if(mode.model.contentEquals(model)){
                        return mode
                    }
                }
                return null
            }
        }
    }

    /**
     * A mutable holder that AccessBleManager reads directly. The UUIDs default to the
     * AqaraBleManager common values. build passes this same builder, so setters called after build
     * still change what onFinish sees.
     */
    class BLEAccessBuilder {
        var context: Context? = null
        var accessMode: BleAccessMode? = null
        var scanResult: ScanResult? = null
        var listener: IAccessListener? = null
        var positionId: String? = null
        var gatewayId: String? = null
        var serviceUUID: UUID? = AqaraBleManager.COM_SERVICE_UUID
        var notifyOrReadUUID: UUID? = AqaraBleManager.COM_NOTIFY_UUID
        var writeUUID: UUID? = AqaraBleManager.COM_WRITE_UUID
        var accessInfo: AccessConfigBean? = null
        var baseUrl: String? = null

        fun withAccessInfo(accessInfo: AccessConfigBean): BLEAccessBuilder {
            this.accessInfo = accessInfo
            return this
        }

        fun withAccessMode(accessMode: String):BLEAccessBuilder{
            this.accessMode = BleAccessMode.fromModel(accessMode)
            return this
        }
        fun withAccessMode(accessMode: BleAccessMode):BLEAccessBuilder{
            this.accessMode = accessMode
            return this
        }

        fun withScanResult(scanResult: ScanResult):BLEAccessBuilder{
            this.scanResult = scanResult
            return this
        }

        fun withListener(listener: IAccessListener?):BLEAccessBuilder{
            this.listener = listener
            return this
        }
        fun withUuids(serviceUUID:UUID, notifyOrReadUUID: UUID,writeUUID:UUID):BLEAccessBuilder{
            this.serviceUUID = serviceUUID
            this.notifyOrReadUUID = notifyOrReadUUID
            this.writeUUID = writeUUID
            return this
        }
        fun withBaseUrl(baseUrl:String?):BLEAccessBuilder{
            // The value is stored normalized. Null or empty input becomes "", which sendAccessInfo
            // omits as blank.
            this.baseUrl = normalizeBaseUrl(baseUrl)
            return this
        }
        fun withGatewayId(gatewayId: String):BLEAccessBuilder{
            this.gatewayId = gatewayId
            return this
        }
        fun withPositionId(positionId:String):BLEAccessBuilder{
            this.positionId = positionId
            return this
        }
        fun build(context: Context):AccessBleManager{
            this.context = context
            return AccessBleManager(this)
        }
        private fun normalizeBaseUrl(s: String?): String {
            var url = s ?: ""
            if (TextUtils.isEmpty(url)) {
                return ""
            }
            try {
                val urlPattern =
                    Pattern.compile("^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/)")
                val urlMatcher = urlPattern.matcher(url)
                if (urlMatcher.find()) {
                    url = urlMatcher.group()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return url
        }
    }
}
