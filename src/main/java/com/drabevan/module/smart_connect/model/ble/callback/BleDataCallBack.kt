/*
 * Adapts the Nordic BLE library's splitter, merger, data and sent callbacks into overridable
 * hooks, and adds a reply timeout. The library's chunk, merge, onDataSent and onDataReceived calls
 * go to handleFrame, writeData, onSendStarted and onReceiveData. Each sent packet restarts a
 * timer, and any received data cancels it. If the timer fires, setDefaultSendTimeout reports an
 * error through onErrorCode, which subclasses override. The shared timeoutDisposable holds the one
 * live timer.
 */
package com.drabevan.module.smart_connect.model.ble.callback

import android.bluetooth.BluetoothDevice
import com.drabevan.module.commonsdk.log.Logs
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.data.DataMerger
import no.nordicsemi.android.ble.data.DataSplitter
import no.nordicsemi.android.ble.data.DataStream
import java.util.concurrent.TimeUnit

abstract class BleDataCallBack: DataSplitter, DataMerger, ProfileDataCallback, DataSentCallback, BleConnectState {

    /**
     * Number of seconds startSendTimeout waits for a reply. A new value applies to the next packet
     * sent.
     */
    open var sendTimeout = 6L   //6秒没数据变默认错误
    /**
     * Only one timer exists at a time. Each send replaces it, and a receive or disconnect disposes
     * it.
     */
    var timeoutDisposable: Disposable? = null

    /**
     * Runs on the main thread when the timer fires. By default it reports code 224.
     */
    open fun setDefaultSendTimeout(){
        // 发送超时
        onErrorCode(224)
    }

    override fun connect() {
    }

    override fun disconnect() {
        // The timer is cancelled before the disconnect code is reported, so a late timeout cannot
        // report after it.
        timeoutDisposable?.dispose()
        // 断开连接
        onErrorCode(225)
    }

    /**
     * The default merge writes each packet to the stream and returns true, so every packet counts
     * as a complete message.
     */
    open fun writeData(dataStream: DataStream, buffer: ByteArray?, mtu: Int):Boolean {
        dataStream.write(buffer)
        return true
    }

    open fun onSendStarted(device: BluetoothDevice, data: Data) {
        Logs.debug("【发送数据】----BLE",data.toString())
        // The timer restarts on every packet, so with sendTimeout 6 the error comes 6 seconds
        // after the last packet sent.
        startSendTimeout(sendTimeout)
    }

    open fun onInvalidData(device: BluetoothDevice, data: Data) {
        // This calls the interface's default method, not this class's onInvalidDataReceived, which
        // would route straight back here.
        super.onInvalidDataReceived(device, data)
    }

    open fun onReceiveData(device: BluetoothDevice, data: Data) {
        Logs.debug("【接收数据】----BLE",data.toString())
        // Any incoming data cancels the pending timeout, whatever its content.
        timeoutDisposable?.dispose()
    }

    /**
     * 数据异常
     */
    open fun onErrorCode(code: Int) {

    }

    /**
     * 设置超时
     */
    private fun startSendTimeout(delay:Long){
          // The previous timer is disposed first so a restart never leaves two timers running.
          timeoutDisposable?.dispose()
          // The Single emits once after delay seconds, and observeOn delivers that emission on the
          // Android main thread.
          timeoutDisposable=Single.timer(delay,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                  Consumer {
                      Logs.error("【发送数据超时】"+delay)
                      setDefaultSendTimeout()
                  },Consumer {
                      it.printStackTrace()
                  }
          )
    }

    /**
     * Returning null ends splitting, so by default no chunk is produced.
     */
    open fun handleFrame(message: ByteArray, currentIndex: Int, mtu: Int): ByteArray? {
        return null
    }

    // The Nordic interfaces' members, handed to the methods above.
    override fun chunk(message: ByteArray, index: Int, maxLength: Int) = handleFrame(message, index, maxLength)
    /**
     * The merger's packet index is passed into the parameter named mtu.
     */
    override fun merge(output: DataStream, lastPacket: ByteArray?, index: Int) = writeData(output, lastPacket, index)
    override fun onDataSent(device: BluetoothDevice, data: Data) = onSendStarted(device, data)
    override fun onDataReceived(device: BluetoothDevice, data: Data) = onReceiveData(device, data)
    override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) = onInvalidData(device, data)

}
