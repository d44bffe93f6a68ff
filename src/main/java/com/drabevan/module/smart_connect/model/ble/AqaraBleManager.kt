/*
 * Manages one BLE connection on which several data callbacks each own a service, write and notify
 * characteristic triple, and also wraps LE scanning as a Flowable and reports adapter on/off
 * through LiveData. Assigning dataCallBack, joinDataCallBack or otaCallBack registers that
 * callback in serviceMap with its UUID triple, so they must be set before connecting. During
 * discovery the GATT callback resolves each entry's characteristics, initialize enables their
 * notifications and routes incoming data to the owning callback, and writeData sends through that
 * callback's write characteristic. On disconnect every callback is told and the map is emptied, so
 * callbacks must be assigned again before the next connection.
 */
package com.drabevan.module.smart_connect.model.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.callback.BleDataCallBack
import com.drabevan.module.smart_connect.model.ble.join.BluetoothState

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

import java.util.UUID

import no.nordicsemi.android.ble.livedata.ObservableBleManager
import no.nordicsemi.android.ble.livedata.state.ConnectionState

class AqaraBleManager : ObservableBleManager {
    companion object {
        //com api
        val COM_SERVICE_UUID = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb")
        val COM_NOTIFY_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")
        val COM_WRITE_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb")

        val SERVICE_UUID: UUID = UUID.fromString("0000ff60-2333-5b1e-9d7c-c687fd2f04f2")
        val WRITE_UUID: UUID = UUID.fromString("0000ff61-2333-5b1e-9d7c-c687fd2f04f2")
        val NOTIFY_UUID: UUID = UUID.fromString("0000ff62-2333-5b1e-9d7c-c687fd2f04f2")
        val OTA_WRITE_UUID: UUID = UUID.fromString("0000ff63-2333-5b1e-9d7c-c687fd2f04f2")
        val OTA_NOTIFY_UUID: UUID = UUID.fromString("0000ff64-2333-5b1e-9d7c-c687fd2f04f2")

        val DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, handler: Handler) : super(context, handler)

    /**
     * Holds a callback's UUIDs plus the characteristics found for them; both characteristics stay
     * null until isRequiredServiceSupported resolves them, and writeType is copied onto the write
     * characteristic at that point.
     */
    data class BluetoothGattCharacteristicEntity(
        var serviceUUID: UUID, var writeUUID: UUID, var readUUID: UUID, var writeType: Int = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
    ) {
        var writeCharacteristic: BluetoothGattCharacteristic? = null
        var notifyCharacteristic: BluetoothGattCharacteristic? = null
    }

    /**
     * Keyed by callback, so assigning the same callback again replaces its entry; assigning null
     * only clears the property and leaves any existing entry in place.
     */
    val serviceMap: MutableMap<BleDataCallBack, BluetoothGattCharacteristicEntity> = mutableMapOf()

    var isDeBug: Boolean = true
    var dataCallBack: BleDataCallBack? = null
        set(value) {
            field = value
            value?.let {
                serviceMap[value] = BluetoothGattCharacteristicEntity(SERVICE_UUID, WRITE_UUID, NOTIFY_UUID)
            }
        }

    var joinDataCallBack: BleDataCallBack? = null
        set(value) {
            field = value
            value?.let {
                serviceMap[value] = BluetoothGattCharacteristicEntity(COM_SERVICE_UUID, COM_WRITE_UUID, COM_NOTIFY_UUID)
            }
        }

    var otaCallBack: BleDataCallBack? = null
        set(value) {
            field = value
            value?.let {
                // Shares SERVICE_UUID with dataCallBack but uses its own write and notify pair, so
                // both entries resolve from the same GATT service.
                serviceMap[value] = BluetoothGattCharacteristicEntity(SERVICE_UUID, OTA_WRITE_UUID, OTA_NOTIFY_UUID)
            }
        }
    val bluetoothState by lazy { MutableLiveData<BluetoothState>() }
    val connectState: LiveData<ConnectionState> = getState()

    private val mBleReceiver by lazy {
        BluetoothReceiver()
    }

    init {
        // Registered once per instance here and unregistered in close; close swallows the
        // exception thrown if the receiver is already gone.
        context.registerReceiver(mBleReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun close() {
        super.close()
        try {
            context.unregisterReceiver(mBleReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //是否支持蓝牙指令的标识，默认为支持
    private var supported: Boolean = true

    //不支持蓝牙指令时，断开后清除缓存
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        // supported is reset to true at each discovery and combined with further checks, so this
        // returns true when the latest discovery has found a callback's characteristic missing.
        return !supported
    }

    fun disableBluetooth() {
        if (isEnabled2) {
            bluetoothAdapter.disable()
        }
    }

    fun enableBluetooth() {
        if (!isEnabled2) {
            bluetoothAdapter.enable()
        }
    }

    private val bluetoothAdapter: BluetoothAdapter by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * 判断蓝牙是否打开
     */
    val isEnabled2: Boolean
        get() = bluetoothAdapter.isEnabled

    //扫描回调
    private var mBleDeviceEmitter: FlowableEmitter<ScanResult>? = null

    internal inner class BluetoothReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing EXTRA_STATE defaults to STATE_OFF and is handled as the adapter
                    // turning off.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            this@AqaraBleManager.bluetoothState.value = BluetoothState.OFF
                            stopScan()
                        }
                        BluetoothAdapter.STATE_ON -> this@AqaraBleManager.bluetoothState.value = BluetoothState.ON
                    }
                }
            }
        }
    }

    @Volatile
    var isScaning = false
    @Synchronized
    fun scan(): Flowable<ScanResult> {
        // When the adapter is off or a scan is already running, the caller gets a Flowable that
        // never emits, completes or errors.
        return if (isEnabled2 && !isScaning) {
            log(Log.DEBUG, "开启扫描")
            isScaning = true
            // Scanning starts immediately, while the emitter is captured only when the returned
            // Flowable is subscribed; doFinally calls stopScan when that subscription completes,
            // errors or is cancelled.
            bluetoothAdapter.bluetoothLeScanner.startScan(mScanCallback)
            Flowable.create<ScanResult>({ mBleDeviceEmitter = it }, BackpressureStrategy.BUFFER).doFinally { stopScan() }
        } else {
            Flowable.never()
        }
    }

    @Synchronized
    fun stopScan() {
        if (isEnabled2) {
            log(Log.DEBUG, "关闭扫描")
            bluetoothAdapter.bluetoothLeScanner.stopScan(mScanCallback)
        }
        // isScaning is reset whether or not the adapter is enabled.
        isScaning = false
        // Completing the emitter fires the Flowable's doFinally, which calls stopScan again on
        // the same thread; @Synchronized is reentrant and the second onComplete on a finished
        // emitter is ignored.
        mBleDeviceEmitter?.onComplete()
    }

    /**
     * 扫描监听
     */
    private val mScanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // tryOnError does not route the error to the global RxJava handler when the subscriber
            // has already gone.
            mBleDeviceEmitter?.tryOnError(BleOptionException(errorCode, "ble scan fail"))
            stopScan()
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let { mBleDeviceEmitter?.onNext(result) }
        }

        // Batched results are not forwarded to the emitter.
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }
    }

    override fun getGattCallback(): BleManagerGattCallback {
        return AqaraBleManagerGattCallback()
    }

    /**
     * 默认实现了开启通知的回调
     */
    private inner class AqaraBleManagerGattCallback : BleManagerGattCallback() {

        //用作判断设备们是否可用
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            //检查特征
            supported = true
            for (entry in serviceMap.entries) {
                // If the service is absent the entry's characteristics are left as they were,
                // which makes the check below fail for that entry.
                gatt.getService(entry.value.serviceUUID)?.let {
                    entry.value.writeCharacteristic = it.getCharacteristic(entry.value.writeUUID)
                    entry.value.notifyCharacteristic = it.getCharacteristic(entry.value.readUUID)
                    entry.value.writeCharacteristic?.writeType = entry.value.writeType
                }
                // Every registered callback must have both characteristics: with dataCallBack
                // fully resolved and otaCallBack missing its notify characteristic, supported
                // becomes false and the device is rejected.
                supported = supported && entry.value.notifyCharacteristic != null
                        && entry.value.writeCharacteristic != null
            }
            log(Log.DEBUG, "supported:$supported")
            return supported
        }

        /**
         * Each callback learns of the disconnect before the map is cleared, which drops all
         * characteristic bindings.
         */
        override fun onServicesInvalidated() {
            serviceMap.entries.forEach {
                it.key.disconnect()
            }
            serviceMap.clear()
        }

        override fun onDeviceReady() {
            super.onDeviceReady()
            // Callbacks are told the link is usable only after the library has run initialize and
            // reached the ready state.
            serviceMap.entries.forEach { it.key.connect() }
        }

        override fun initialize() {
            // A refused MTU request is only logged; setup continues with the current MTU.
            requestMtu(247).fail { device, status ->
                log(Log.DEBUG, "请求MTU失败：$status")
            }.enqueue()

            //初始化通知
            for (entry in serviceMap.entries) {
                // The callback both merges notification fragments into full packets and receives
                // the merged data, so each notify characteristic feeds exactly its owning
                // callback.
                setNotificationCallback(entry.value.notifyCharacteristic).merge(entry.key).with(entry.key)
                enableNotifications(entry.value.notifyCharacteristic).enqueue()
            }
        }
    }

    fun writeData(callBack: BleDataCallBack, byteArray: ByteArray) {
        // The callback is looked up in serviceMap to pick its write characteristic, acts as the
        // splitter for payloads larger than one packet, and receives the data once sent; failures
        // are only logged.
        Logs.debug(callBack, serviceMap[callBack].toString())
        writeCharacteristic(serviceMap[callBack]?.writeCharacteristic, byteArray)
            .split(callBack)
            .with(callBack)
            .fail { device, status ->
                log(Log.ERROR, "【${device.address}】发送失败:$status")
            }.enqueue()
    }

    override fun log(priority: Int, message: String) {
        super.log(priority, message)
        // Messages always reach the library's logger and also go to logcat while isDeBug is true.
        if (isDeBug) Log.println(priority, "【BleManager】", message)
    }
}
