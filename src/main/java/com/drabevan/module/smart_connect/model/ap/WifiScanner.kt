/*
 * Finds nearby Wi-Fi networks and devices on the local network. scanPeriodically registers
 * WifiReceiver and asks WifiManager to scan again on a timer. The receiver removes duplicate SSIDs
 * and pushes each result list through the shared emitter field. findDeviceByMDns browses one mDNS
 * service type, resolves each service to IPv4, filters on TXT records and groups the devices it
 * finds by time. findDeviceByMulticast sends a multicast query through FastLinkHelper and parses
 * the JSON reply into devices.
 */
package com.drabevan.module.smart_connect.model.ap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.util.Log
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdBindable
import com.drabevan.lumidevsdk.bean.LANDeviceEntity
import com.drabevan.module.smart_connect.exception.DeviceScanException
import com.drabevan.module.smart_connect.icallback.CallBack
import com.drabevan.module.smart_connect.utils.LumiLog
import com.drabevan.module.smart_connect.utils.WifiUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class WifiScanner(val context: Context) {

    /**
     * Set when the Flowable built in scanPeriodically is subscribed. WifiReceiver writes results
     * or the Wi-Fi-disabled error through it, and drops them while it is null.
     */
    @Volatile
    private var emitter: FlowableEmitter<List<ScanResult>>? = null

    /**
     * Taken from the application context the first time it is read, so building a WifiScanner
     * never touches the Wi-Fi service.
     */
    private val wifiManagerLazy = lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    val wifiManager: WifiManager
        get() = wifiManagerLazy.value

    /**
     * Built the first time it is read; only findDeviceByMDns uses it.
     */
    private val rxDnssdLazy = lazy {
        Rx2DnssdBindable(context.applicationContext)
    }

    private val rxDnssd: Rx2DnssdBindable
        get() = rxDnssdLazy.value

    private val receiver = WifiReceiver()

    /**
     * Registers on the application context, the same context unregisterReceiver uses, so the two
     * calls pair up.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.EXTRA_RESULTS_UPDATED)
        context.applicationContext.registerReceiver(receiver, filter)
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered; this catch
     * swallows it, so calling this twice does not fail.
     */
    private fun unregisterReceiver() {
        try {
            context.applicationContext.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With Wi-Fi off, no scan is requested and nothing new is emitted. The boolean that startScan
     * returns is only logged.
     */
    private fun startScan() {
        if (wifiManager.isWifiEnabled) {
            val value = wifiManager.startScan()
            LumiLog.log("startScan:$value")
        }
    }

    /**
     * Subscribing registers the receiver and requests a first scan at once; later scans follow the
     * interval ticks of delay milliseconds. Scan lists come from the broadcast receiver, not from
     * the ticks.
     */
    fun scanPeriodically(delay: Long): Flowable<List<ScanResult>> {
        return Flowable.interval(delay, TimeUnit.MILLISECONDS)
            .doOnSubscribe(Consumer {
                registerReceiver()
                startScan()
            })
            .doOnNext(Consumer {
                startScan()
            })
            .doFinally(Action {
                unregisterReceiver()
            })
            .startWith(0L)
            .switchMap(Function {
                // This Flowable only stores its emitter in the field, replacing any earlier one.
                // Items arrive later from WifiReceiver, and BUFFER holds lists the subscriber has
                // not requested yet.
                return@Function Flowable.create(FlowableOnSubscribe<List<ScanResult>> { emitter ->
                    this@WifiScanner.emitter = emitter
                }, BackpressureStrategy.BUFFER)
            })
    }

    /**
     * Inner class, so it can read wifiManager and the current emitter of the enclosing scanner.
     */
    private inner class WifiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    // If the extra is missing, the state defaults to disabled, which ends the
                    // stream with an error.
                    val state = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED
                    )
                    when (state) {
                        WifiManager.WIFI_STATE_DISABLED -> {
                            // tryOnError does nothing if the stream has already ended or been
                            // cancelled, instead of passing the error to the global RxJava
                            // handler.
                            emitter?.tryOnError(DeviceScanException(-1, "wifi state is disable"))
                        }
                        WifiManager.WIFI_STATE_ENABLED -> {
                            Log.d("【DeBugActivity】", "开始Wifi")
                        }

                    }
                }
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                    // Reads the manager's latest results on every broadcast, so each emission is a
                    // full snapshot, not a change since the last one.
                    val scanResults = wifiManager.scanResults
                    // keep only the first result for each SSID
                    val set = HashSet<String>()
                    val newList = ArrayList<ScanResult>()
                    for (scanResult in scanResults) {
                        // The first result for each SSID wins, in scan order. For example, SSIDs
                        // A, B, A give the list [A, B].
                        if (set.add(scanResult.SSID)) {
                            newList.add(scanResult)
                        }
                    }
                    // Each subscriber gets its own copy of the list.
                    emitter?.onNext(newList.toMutableList())
                }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {

                }
                WifiManager.RSSI_CHANGED_ACTION -> {

                }
            }
        }
    }

    fun findDeviceByMDns(delay: Long): Flowable<List<LANDeviceEntity>> {

        // Browses the service type in the local domain, resolves each service, then looks up its
        // IPv4 address. buffer then gathers the devices found into one list every delay
        // milliseconds.
        return rxDnssd.browse("_aqara._tcp.", "local.")
            .compose(rxDnssd.resolve())
            .compose(rxDnssd.queryIPV4Records())
            .subscribeOn(Schedulers.io())
            .filter(Predicate<BonjourService> { input ->
                input.inet4Address != null && input.txtRecords["pv"] != "true" && input.txtRecords["ln"] == "true"
            })
            .map(Function { value: BonjourService ->
                val str = "${value.inet4Address?.hostAddress}:${value.port}"
                // address joins the host address and the port with a colon. model and did come
                // from the "md" and "id" TXT records and are null when those records are absent.
                val entity = LANDeviceEntity().apply {
                    model = value.txtRecords["md"]
                    address = str
                    name = value.serviceName
                    did = value.txtRecords["id"]
                    ipAddress = value.inet4Address?.hostAddress
                    ipPort = value.port
                }
                Log.d("【DeBugActivity】----MDS", entity.toString())
                return@Function entity
            })
            .buffer(delay, TimeUnit.MILLISECONDS)
    }

    /**
     * Default arguments are evaluated at each call, so the local IP is read again every time; both
     * endpoints use port 10008.
     */
    fun findDeviceByMulticast(
        delay: Long = 2000L,
        currentIpAddress: String = "${WifiUtil.getLocalIpAddress()}:10008",
        multicastIpAddress: String = "230.0.0.1:10008"
    ): Flowable<List<LANDeviceEntity>> {
        return Flowable.create(FlowableOnSubscribe<String> { emitter ->
            FastLinkHelper.sendMulticast(
                currentIpAddress,
                multicastIpAddress,
                delay,
                object : CallBack {

                    override fun onSuccess(result: String?) {
                        // A null reply becomes an empty JSON array. The stream completes right
                        // after, so it emits at most one list.
                        emitter.onNext(result ?: "[]")
                        emitter.onComplete()
                    }

                    override fun onFailure(errorCode: Long, message: String?) {
                        // The Long error code is narrowed to Int for DeviceScanException.
                        emitter.tryOnError(DeviceScanException(errorCode.toInt(), message))
                    }

                })
        }, BackpressureStrategy.BUFFER)
            .map(Function<String, List<LANDeviceEntity>> {
                val result = ArrayList<LANDeviceEntity>()
                // JSONArray and getString throw JSONException on text that is not an array or on a
                // missing key, which fails the stream.
                val array = JSONArray(it)
                for (i in 0 until array.length()) {
                    val jb = array.getJSONObject(i)
                    // only "iam" replies describe a device
                    if (jb.getString("command") == "iam") {
                        result.add(LANDeviceEntity().apply {
                            address = jb.getString("address")
                            // did takes the same "address" value as address.
                            did = jb.getString("address")
                            model = jb.getString("model")
                            name = jb.getString("name")
                            registered = jb.getString("registered")
                        })
                    }
                }
                return@Function result
            })
            .retry(Int.MAX_VALUE.toLong())
            .subscribeOn(Schedulers.single())

    }

}
