/*
 * Wraps the default Bluetooth adapter to run BLE scans and reports results both as UiState values
 * in LiveData and through an RxJava Flowable whose emitter is kept in a field. Construction
 * registers a receiver for adapter state changes, so unregisterBleReceiver must be called when the
 * scanner is dropped. Every scan ends in stopScan, which disposes the timeout timer, stops the
 * scanner and completes the stored emitter. Scan failures and the adapter switching off both go
 * through stopScan and also post an Error state.
 */
package com.drabevan.module.smart_connect.model.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.exception.BleOptionException
import com.drabevan.module.smart_connect.model.ble.join.BluetoothState
import com.drabevan.module.smart_connect.utils.UiState
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
class BleScanner(
    val context: Context
) {
    private val bluetoothAdapterLazy: BluetoothAdapter by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    val scanResultLiveData: MutableLiveData<UiState<ScanResult>> by lazy {
        MutableLiveData<UiState<ScanResult>>()
    }

    val bluetoothStateLiveData: MutableLiveData<BluetoothState> by lazy {
        MutableLiveData<BluetoothState>()
    }

    private val bleReceiverLazy: BluetoothReceiver by lazy {
        BluetoothReceiver()
    }

    /**
     * Registration uses the application context, the same context the unregister call uses, and
     * the receiver stays active until unregisterBleReceiver runs.
     */
    init {
        context.applicationContext.registerReceiver(
            bleReceiverLazy,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    /**
     * Android throws IllegalArgumentException when a receiver is unregistered twice; it is caught
     * here and only printed.
     */
    fun unregisterBleReceiver() {
        try {
            context.applicationContext.unregisterReceiver(bleReceiverLazy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Logs.debug(3,"扫描失败：$errorCode")
            // tryOnError does not throw when the stream is already cancelled or finished, and the
            // same failure is posted to LiveData so both kinds of observer see it.
            emitter?.tryOnError(
                BleOptionException(
                    errorCode,
                    "ble scan fail"
                )
            )
            stopScan()
            // Posted after stopScan's Start, so this Error is the last value queued for observers.
            scanResultLiveData.postValue(UiState.Error(BleOptionException(errorCode,"ble scan fail")))

        }

        // Null results are dropped, and each non-null result goes to LiveData and, once
        // observeScan has stored an emitter, to the Flowable.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let {
                scanResultLiveData.postValue(UiState.Next(result))
                emitter?.onNext(it)
            }

        }
    }

    private inner class BluetoothReceiver : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A broadcast without the extra counts as STATE_OFF, so it stops scanning.
                val state: Int =
                    intent?.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF
                    ) ?: BluetoothAdapter.STATE_OFF
                // Only the final OFF and ON states are handled, so TURNING_ON and TURNING_OFF
                // broadcasts change nothing. setValue works here because a receiver registered
                // without a handler runs on the main thread.
                if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothStateLiveData.setValue(BluetoothState.OFF)
                    // 蓝牙关闭时停止扫描
                    stopScan()
                    // This is posted after stopScan, so this Error is the last value queued for
                    // observers.
                    scanResultLiveData.postValue(
                        UiState.Error(
                            BleOptionException(
                                -2,
                                "Bluetooth is off"
                            )
                        ))
                } else if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothStateLiveData.setValue(BluetoothState.ON)
                }
            }
        }
    }

    val isBluetoothEnabled: Boolean get() = bluetoothAdapterLazy.isEnabled
    /**
     * This can run on the timer's computation thread, from the scan callback or from the receiver,
     * which is why it uses postValue and why scanning is volatile.
     */
    fun stopScan() {
        timeouDisposable?.dispose()

        // With the adapter already off there is no scanner to stop, but the scanning flag is
        // still cleared and the emitter still completed.
        scanning = false
        if (isBluetoothEnabled) {
            bluetoothAdapterLazy.bluetoothLeScanner.stopScan(scanCallback)
            scanResultLiveData.postValue(UiState.Start());
        }
        // This completes the observeScan stream, and after an error has already been delivered
        // the call has no effect.
        emitter?.onComplete()
    }

    fun enableBluetooth() {
        if (!isBluetoothEnabled) bluetoothAdapterLazy.enable()
    }

    /**
     * This holds the emitter of the latest observeScan subscription, and a later subscription
     * replaces it, so only one stream gets results.
     */
    private var emitter:FlowableEmitter<ScanResult>? = null
    private var timeouDisposable:Disposable? = null
    /**
     * This blocks startScanWithTimeout from starting a second scan, and it is cleared only inside
     * stopScan.
     */
    @Volatile
    var scanning = false
    /**
     * With the default of 15, stopScan runs 15 seconds after the start unless an earlier stop has
     * already disposed the timer.
     */
    private fun startScanWithTimeout(timeout: Long = 15L) {
        if (isBluetoothEnabled && !scanning ) {
            Logs.debug(3, "开启扫描")
            scanning = true
            bluetoothAdapterLazy.bluetoothLeScanner.startScan(scanCallback)

            // Single.timer runs on RxJava's computation scheduler, and the empty error consumer
            // keeps a timer error away from the global error handler.
            timeouDisposable = Single
                .timer(timeout, TimeUnit.SECONDS)
                .subscribe(
                    Consumer {
                        stopScan()
                    },
                    Consumer {  }
                )
        }
    }

    fun disableBluetooth() {
        if (isBluetoothEnabled) bluetoothAdapterLazy.disable()
    }

    // Emits the scan results collected during each [timeout] milliseconds as one list
    fun observeScan(timeout: Long): Flowable<List<ScanResult>> {
        // The scan starts on subscription without the scanning flag or a timer. BUFFER keeps every
        // result until it is requested, and buffer then emits a list per window, which is empty if
        // nothing was found.
        return Flowable.create(
            object : FlowableOnSubscribe<ScanResult> {
                override fun subscribe(emitter: FlowableEmitter<ScanResult>) {
                    // The emitter is stored so that scanCallback can push results into this
                    // stream.
                    this@BleScanner.emitter = emitter
                }
            },
            BackpressureStrategy.BUFFER
        ).doOnSubscribe(
            Consumer<Subscription> { bluetoothAdapterLazy.bluetoothLeScanner.startScan(scanCallback) }
        ).doFinally(
            Action {
                // The action passed to doFinally stops the scan, which also disposes any timer and
                // completes the stored emitter.
                stopScan()
            }
        ).buffer(timeout, TimeUnit.MILLISECONDS)


    }
}
