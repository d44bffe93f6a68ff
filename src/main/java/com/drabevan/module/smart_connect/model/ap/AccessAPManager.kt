/*
 * Provisions a device over its own Wi-Fi hotspot. onFinish validates the builder input and joins
 * the hotspot. LmNetworkCallback waits for the hotspot network, binds the process to it and calls
 * sendAccessInfo. That pushes the home Wi-Fi credentials to the gateway over HTTP, TCP or UDP and
 * retries blank replies. Success or failure then unbinds the process, unregisters the callback
 * and, below Android Q, rejoins the configured SSID. The listener is always called on the main
 * thread. Flags and the disposable slots are shared by the network callback, the Rx chains and
 * onDestroy.
 */
package com.drabevan.module.smart_connect.model.ap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.drabevan.api.smart_connect.AccessConfigBean
import com.drabevan.api.smart_connect.IAccessCallBack
import com.drabevan.api.smart_connect.IAccessListener
import com.drabevan.lumidevsdk.LumiDevSDK
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.smart_connect.exception.AccessTryException
import com.drabevan.module.smart_connect.utils.AccessRetryWithDelaySingle
import com.drabevan.module.smart_connect.utils.LumiLog
import com.drabevan.module.smart_connect.utils.WifiUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Built only through WifiAccessBuilder.build, which sets the context before the constructor reads
 * the builder fields once into mutable copies.
 */
class AccessAPManager private constructor(builder: WifiAccessBuilder) : IAccessCallBack {
    private val logTag = "AccessAPManager"

    private val mWifiManager: WifiManager by lazy { context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    private val mConnectivityManager: ConnectivityManager by lazy { context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    /**
     * Holds the callback while it is registered with ConnectivityManager; null means nothing is
     * registered, so unregisterNetworkCallback can be called repeatedly.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback?=null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * True from sendAccessInfo until a result, a hotspot-vanished success or an error. onAvailable
     * reads it to decide whether to check scan results, and the send error handler reports only
     * while it is still true.
     */
    private var isStartAccessing: Boolean = false
    /**
     * Set once the hotspot network has been seen, so repeated onAvailable calls send the
     * credentials only once. pollSwitchWifi also reads it as proof that the switch succeeded.
     */
    private var isStartConnected: Boolean = false

    /**
     * Holds only the most recently started send chain, since each send overwrites it; switch and
     * poll chains use switchDisposable. onDestroy disposes whatever is stored in both.
     */
    private var disposable: Disposable? = null
    private var switchDisposable: Disposable? = null
    /**
     * Set by onAvailable and required by both send paths, which report code 10003 while it is
     * still null.
     */
    private var wifiNetwork: Network? = null

    /**
     * Read once at first use, so later changes to the default locale are not reflected in the UDP
     * payload.
     */
    private val language by lazy { Locale.getDefault().language }

    private val context by lazy { builder.context!! }

    private var deviceAp: String? = builder.deviceAp // 设备热点
    private var gatewayIp: String? = builder.gatewayIp // 网关 ip
    private var accessMode: WifiAccessMode? = builder.accessMode
    private var accessConfig: AccessConfigBean? = builder.accessConfig
    private var accessListener: IAccessListener? = builder.accessListener

    /**
     * Clears both flags before disposing so a late error callback finds isStartAccessing false and
     * stays silent. Nulling the listener drops any callback already posted to the main handler.
     */
    override fun onDestroy() {
        LumiLog.debug(logTag, "onDestroy")
        this.isStartAccessing = false
        isStartConnected = false
        disposable?.dispose()
        switchDisposable?.dispose()
        unbindProcessNetwork()
        accessListener = null
        unregisterNetworkCallback()
    }


    /**
     * Runs on the main handler from API 26, or on the connectivity thread below that, and every
     * branch may fire more than once per network.
     */
    private inner class LmNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Binds the process only when the current Wi-Fi is either the home SSID or the device
            // hotspot, so later sockets go through that network.
            var isSwitchDevice = WifiUtil.checkCurrentWIFIIs(mWifiManager, accessConfig?.ssid)
            if (!isSwitchDevice) {
                isSwitchDevice = WifiUtil.checkCurrentWIFIIs(mWifiManager, deviceAp)
                if (isSwitchDevice) {
                    bindProcessToNetwork(network)
                }
            } else {
                bindProcessToNetwork(network)
            }

            Logs.debug(logTag, "网络状态变更：networkCallback----" + this + "  ", "currentWifiName:" + WifiUtil.getCurrentWifiName(mWifiManager) + "\"",
                "\nAccessApManager:${this@AccessAPManager}  ", "\n----入网信息：" + accessConfig?.toString(), "\nisStartConnected:${isStartConnected}")
            // Recorded for every available Wi-Fi network, not only the hotspot; sendAccessInfo
            // later sends through whichever network arrived last.
            wifiNetwork = network

            // 每次 onAvailable 回调可能不止一次，所以需要判断
            val isConnectedDevice = WifiUtil.checkCurrentWIFIIs(mWifiManager, deviceAp)
            // First arrival on the hotspot: onComplete is posted to the main thread, then
            // sendAccessInfo starts the send, which sets isStartAccessing.
            if (isConnectedDevice && !isStartConnected) {
                isStartConnected = true
                LumiLog.debug(logTag, "onAvailable: isStartConnected:$isStartConnected" + "\n----入网信息：" + accessConfig?.toString())
                mainHandler.post {
                    accessListener?.onComplete()
                }
                sendAccessInfo()
            } else if (isStartAccessing) {
                // While a send is in flight, a network change that is not the hotspot triggers a
                // scan check. If the device SSID is absent from the last scan results, the device
                // is taken to have joined the home network.
                val scanResLs = mWifiManager.scanResults
                val isNotScanned = scanResLs.none { scanRes ->
                    scanRes.SSID == deviceAp
                }
                LumiLog.error(logTag, "wifi列表是否有设备热点：" + !isNotScanned)
                // wifi列表中已搜不到设备热点，视为入网完成
                if (isNotScanned) {
                    isStartAccessing = false
                    LumiLog.debug("onAvailable: isStartAccessing:$isStartAccessing")
                    notifyAccessSuccess("")
                    // Below Q this rejoins the home SSID; switchWifi returns immediately if
                    // notifyAccessSuccess already reconnected to it.
                    if (!isAndroidQ()) {
                        val ssidValue = accessConfig?.ssid ?: ""
                        val password = accessConfig?.password
                        switchWifi(ssidValue, password)
                    }
                }
            }
        }

        /**
         * Reached on Q and later when the requestNetwork call times out after 30000 ms without a
         * matching network; the user is then asked to switch manually via code 10002.
         */
        override fun onUnavailable() {
            super.onUnavailable()
            if (isAndroidQ()) {
                mainHandler.post {
                    accessListener?.onError(
                        10002,
                        "Need to switch wifi by user wifiName:${deviceAp}"
                    )
                }
            }
        }
    }

    /**
     * Only Wi-Fi transport matches. The internet capability is removed so a hotspot without
     * internet access still satisfies the request.
     */
    private fun requestWifiNetwork() {
        try {
            val builder = NetworkRequest.Builder().apply {
                removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            }
            networkCallback = LmNetworkCallback()
            // On Q and later, an app cannot switch Wi-Fi itself. If the phone is already on the
            // hotspot it just listens; otherwise a specifier request for deviceAp makes the system
            // prompt the user to join.
            if (isAndroidQ()) {
                if (WifiUtil.checkCurrentWIFIIs(mWifiManager, deviceAp)) {
                    mConnectivityManager.registerNetworkCallback(builder.build(), networkCallback)
                } else {
                    builder.setNetworkSpecifier(
                        WifiNetworkSpecifier.Builder().setSsid(deviceAp!!).build()
                    )
                    mConnectivityManager.requestNetwork(
                        builder.build(),
                        networkCallback,
                        mainHandler,
                        30000
                    )
                }
            } else {
                // The overload taking a Handler needs API 26, so older versions get callbacks on
                // the connectivity thread.
                if (Build.VERSION.SDK_INT >= 26) {
                    mConnectivityManager.registerNetworkCallback(builder.build(), networkCallback, mainHandler)
                } else {
                    mConnectivityManager.registerNetworkCallback(builder.build(), networkCallback)
                }
            }

        } catch (e: SecurityException) {
            e.printStackTrace()
            // A missing permission is reported as 10001 through notifyError, which also tears down
            // the binding and callback.
            notifyError(10001, e.message)
        }
    }

    private fun isAndroidQ(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    //连接以太网
    private fun isTetherEthernet(): Boolean {
        return accessMode == WifiAccessMode.ACCESS_MODE_TETHERNET_RJ45
    }

    private fun unbindProcessNetwork() {
        if (SDK_INT >= Build.VERSION_CODES.M) {
            mConnectivityManager.bindProcessToNetwork(null)
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null)
        }
    }

    // 日志中隐藏wifi密码
    private fun maskPassword(jsonObject: JSONObject): String {
        // Copies through a string round trip so the object actually sent keeps the real password.
        // For example, {"ssid":"a","passwd":"x"} is logged as {"ssid":"a","passwd":"***"}.
        val copy = JSONObject(jsonObject.toString())
        for (key in arrayOf("pwd", "passwd")) {
            if (copy.has(key)) {
                copy.put(key, "***")
            }
        }
        return copy.toString()
    }

    /**
     * Must run after onAvailable has stored wifiNetwork. The payload shape depends on accessMode,
     * and when started via onFinish the mode is never null here.
     */
    @SuppressLint("CheckResult")
    fun sendAccessInfo() {
        if (wifiNetwork == null) {
            notifyError(
                10003,
                "mWifiNetwork not null"
            )
            return
        }
        // Set before the request is built so that onAvailable's scan check and the error handler
        // both see a send in progress.
        isStartAccessing = true
        // HTTP always writes wifi and pwd; org.json's put drops a key whose value is null.
        val disposable: Single<String> =
            if (accessMode == WifiAccessMode.ACCESS_MODE_HTTP) {
                val jsonObject: JSONObject = JSONObject().apply {
                    put("bindKey", accessConfig?.bindKey)
                    put("wifi", accessConfig?.ssid)
                    put("pwd", accessConfig?.password)
                    put("country_domain", accessConfig?.fastLinkUrl)
                    put("cid", " ")
                }
                val jsonStr = jsonObject.toString()
                LumiLog.debug(logTag, "发送入网信息Http：${maskPassword(jsonObject)}")
                FastLinkHelper.sendMsg2GatewayByHttp(jsonStr)
            } else if (accessMode == WifiAccessMode.ACCESS_MODE_TCP) {
                val jsonObject: JSONObject = JSONObject().apply {
                    put("bindKey", accessConfig?.bindKey)
                    // TCP sends ssid and passwd only when they are non-blank, unlike the HTTP
                    // payload.
                    if (!accessConfig?.ssid.isNullOrBlank()) {
                        put("ssid", accessConfig?.ssid)
                    }
                    if (!accessConfig?.password.isNullOrBlank()) {
                        put("passwd", accessConfig?.password)
                    }
                }
                LumiLog.debug(logTag, "发送入网信息Tcp：${maskPassword(jsonObject)}")
                FastLinkHelper.sendMsg2GatewayByTcp(jsonObject)

            } else {
                // Covers UDP and both Ethernet modes. bindKey fills positionId and uid as well,
                // and only RJ45 adds blank longitude and latitude.
                val jsonObject: JSONObject = JSONObject().apply {
                    put("bindKey", accessConfig?.bindKey)
                    if (!accessConfig?.ssid.isNullOrBlank()) {
                        put("ssid", accessConfig?.ssid)
                    }
                    if (!accessConfig?.password.isNullOrBlank()) {
                        put("passwd", accessConfig?.password)
                    }
                    put("country_domain", accessConfig?.fastLinkUrl)
                    put("cid", " ")
                    put("lang", language)
                    put("positionId", accessConfig?.bindKey)
                    put("uid", accessConfig?.bindKey)
                    put("timeZone", LumiDevSDK.getTimeZone())
                    if (accessMode == WifiAccessMode.ACCESS_MODE_TETHERNET_RJ45) {
                        put("longitude", " ")
                        put("latitude", " ")
                    }
                }
                LumiLog.debug(
                    logTag,
                    "发送入网信息Udp：${maskPassword(jsonObject)}" + "\n AccessApManager:$this" + " "
                )

                // With no gateway IP, the overload without an address is used, always through the
                // stored hotspot network.
                if (gatewayIp.isNullOrBlank()) {
                    FastLinkHelper.sendMsg2GatewayByUDP(
                        jsonObject.toString(),
                        network = wifiNetwork!!
                    )
                } else {
                    FastLinkHelper.sendMsg2GatewayByUDP(
                        jsonObject.toString(),
                        gatewayIp!!, wifiNetwork!!
                    )
                }
            }

        // Every upstream error becomes a string. In RJ45 mode an AccessTryException becomes "{}"
        // and completes as a success, while anything else becomes "" and is retried through
        // AccessRetryWithDelaySingle with 3 and 3000.
        this.disposable =
            disposable.onErrorReturn {
                // 以太网入网时忽略AccessTryException异常
                if (it is AccessTryException && isTetherEthernet()) {
                    "{}"
                } else {
                    ""
                }
            }.map {
                // A blank reply, whether received or substituted above, is turned into
                // AccessTryException so retryWhen resubscribes.
                if (it.isBlank()) {
                    throw AccessTryException()
                }
                return@map it
            }.retryWhen(
                AccessRetryWithDelaySingle(
                    3,
                    3000
                )
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (!isStartAccessing) {
                            return@subscribe
                        }
                        isStartAccessing = false
                        LumiLog.debug(
                            logTag,
                            "入网结果：$it"
                        )
                        // A reply carrying iotError is passed straight to the listener with its
                        // errorMessage, skipping notifyAccessSuccess and therefore the unbind and
                        // Wi-Fi teardown. For example, "{}" has no iotError and counts as success.
                        if (!it.isNullOrBlank()) {
                            val jsonObject = JSONObject(it)
                            if (jsonObject.has("iotError")) {
                                val iotError = jsonObject.getInt("iotError")
                                val errorMessage = jsonObject.getString("errorMessage")
                                accessListener?.onError(iotError, errorMessage)
                                return@subscribe
                            }
                        }
                        notifyAccessSuccess(it)
                    },
                    {
                        it.printStackTrace()
                        LumiLog.error(logTag, "发送异常:$isStartAccessing" + it.message)
                        // If onAvailable already declared success because the hotspot vanished,
                        // isStartAccessing is false and the final retry failure is not reported.
                        if (isStartAccessing) {
                            isStartAccessing = false
                            notifyError(
                                10004,
                                it.message
                            )

                        }
                    })

    }

    //删除绑定事件
    fun unregisterNetworkCallback() {
        // Unregistering a callback the system no longer holds can throw, so the exception is only
        // printed and the field is cleared either way.
        if (networkCallback != null){
            try {
                mConnectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        networkCallback = null
    }

    /**
     * Teardown order is shared with notifyError: release the process binding, stop network
     * callbacks, then rejoin the home SSID below Q before posting to the listener.
     */
    private fun notifyAccessSuccess(result: String) {
        unbindProcessNetwork()
        unregisterNetworkCallback()
        if (!isAndroidQ()) {
            val ssidValue = accessConfig?.ssid ?: ""
            switchWifi(ssidValue, accessConfig?.password)
        }
        mainHandler.post {
            accessListener?.onSuccess(result)
        }
    }

    /**
     * Acts as the entry point. It resets both flags and rejects, in this order, a blank hotspot
     * name (10003), a missing config (10003), an unsupported mode (10005) and missing Wi-Fi
     * permissions (10001). Each of these is reported synchronously without teardown.
     */
    override fun onFinish() {
        Logs.debug(
            logTag,
            "开始入网：startAccess----$this ----入网信息：${accessConfig?.toString()}"
        )
        isStartAccessing = false
        isStartConnected = false
        if (deviceAp.isNullOrBlank()) {
            accessListener?.onError(
                10003,
                "deviceAP is illegal"
            )
            return
        }
        if (accessConfig == null) {
            accessListener?.onError(
                10003,
                "accessInfo is illegal"
            )
            return
        }

        // A null accessMode, such as one left by setAccessModeByName with an unknown string, is
        // not among the values, so it fails here.
        if (!WifiAccessMode.values().contains(accessMode)) {
            accessListener?.onError(
                10005,
                " access mode is not support"
            )
            return
        }

        if (!hasPermission(
                context,
                Manifest.permission.CHANGE_WIFI_STATE
            ) || !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
        ) {
            accessListener?.onError(
                10001,
                "wifi permission android.permission.CHANGE_WIFI_STATE,android.permission.ACCESS_WIFI_STATE is not Grant"
            )
            return
        }
        connectDeviceAp(deviceAp!!)
    }
    /**
     * Checks the grant for this app's own pid and uid.
     */
    private fun hasPermission(appContext: Context, permission: String): Boolean {
        val granted = appContext.checkPermission(
            permission,
            Process.myPid(),
            Process.myUid()
        )
        if (granted == PackageManager.PERMISSION_GRANTED) return true
        return false
    }

    private fun connectDeviceAp(deviceAp: String) {
        // The callback is registered before any switch so the resulting onAvailable is not missed.
        requestWifiNetwork()
        val isConnectedDevice = WifiUtil.checkCurrentWIFIIs(mWifiManager, deviceAp)
        if (!isConnectedDevice) {
            if (!isAndroidQ()) {
                // Below Q the hotspot is joined with no password. Once connectWifi succeeds,
                // pollSwitchWifi waits for the connection to actually come up.
                val password: String? = null
                switchWifi(deviceAp, password) {
                    pollSwitchWifi(deviceAp,password)
                }
            }

        }
    }

// 切换环境=======================================================================================

    fun switchToAiot(callback: (String) -> Unit) {
        // Sends a fixed switch_to_aiot request over the stored network and gives the reply string
        // to the callback; failures are dropped because no error callback is passed.
        sendMsg2GatewayByUDP("{\"method\":\"switch_to_aiot\", \"params\":{}}", callback)
    }

    /**
     * Independent of the provisioning flow except for sharing wifiNetwork and the disposable slot.
     * Blank replies are retried, and a final failure is reported to error, if given, as 10003.
     */
    fun sendMsg2GatewayByUDP(
        data: String,
        success: (String) -> Unit,
        error: ((Int, String?) -> Unit)? = null
    ) {
        if (wifiNetwork == null) {
            error?.invoke(
                10003,
                "mWifiNetwork not null"
            )
            return
        }
        // Binds the whole process to the stored network before sending, and the binding stays
        // after the reply.
        bindProcessToNetwork(wifiNetwork!!)
        disposable =
            FastLinkHelper
                .sendMsg2GatewayByUDP(data, network = wifiNetwork!!)
                .map {
                    if (it.isBlank()) {
                        throw AccessTryException()
                    }
                    return@map it
                }.retryWhen(
                    AccessRetryWithDelaySingle(
                        3,
                        3000
                    )
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LumiLog.error(logTag, "切换环境返回: $it")
                    success(it)
                }, {
                    it.printStackTrace()
                    error?.invoke(
                        10003,
                        it.message
                    )
                })
    }


    /**
     * Passing null removes any binding so sockets fall back to the system default network;
     * bindProcessToNetwork needs API 23 (M).
     */
    private fun bindProcessToNetwork(network: Network?) {
        if (SDK_INT >= Build.VERSION_CODES.M) {
            mConnectivityManager.bindProcessToNetwork(network)
        } else {
            // noinspection deprecation
            ConnectivityManager.setProcessDefaultNetwork(network)
        }
    }

    /**
     * Does nothing for a blank SSID, when already connected to it, or on Q and later. Otherwise
     * connectWifi returning false is retried, and success runs the optional callback on the main
     * thread.
     */
    private fun switchWifi(ssid: String?, password: String?, success: (() -> Unit)? = null) {
        if (ssid.isNullOrBlank()) {
            return
        }
        val isSwitchDevice = WifiUtil.checkCurrentWIFIIs(mWifiManager, ssid)
        if (isSwitchDevice || isAndroidQ()) {
            return
        }

        switchDisposable?.dispose()
        switchDisposable = Single.just(ssid)
            .map {
                val isOk = WifiUtil.connectWifi(mWifiManager, it, password)
                LumiLog.debug(logTag, "switch wifi :$isOk")
                if (!isOk) {
                    throw AccessTryException()
                }
                return@map isOk
            }.retryWhen(
                AccessRetryWithDelaySingle(
                    3,
                    3000
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success?.invoke()
            }, {
                it.printStackTrace()
                // Only a failed join of deviceAp is reported; a failed rejoin of the home SSID
                // stays silent.
                if (ssid == deviceAp) {
                    accessListener?.onError(
                        10002,
                        "Need to switch wifi by user wifiName:${deviceAp}"
                    )
                }
            })
    }

    /**
     * Each attempt waits one second and succeeds if the current Wi-Fi is the SSID or onAvailable
     * has already set isStartConnected. Otherwise AccessTryException triggers a retry with 30 and
     * 1000, and a success emission does nothing.
     */
    private fun pollSwitchWifi(ssid: String, password: String?) {
        // 通过轮询判断当前连接的WiFi是否为设备热点
        var attempt = 0L
        switchDisposable?.dispose()
        switchDisposable = Single.timer(1, TimeUnit.SECONDS).map {
            attempt++
            var isSwitch = WifiUtil.checkCurrentWIFIIs(mWifiManager, ssid)
            isSwitch = isSwitch || isStartConnected
            LumiLog.debug(logTag, "check Wifi: $ssid  state：$isSwitch")
            if (!isSwitch) {
                // 5秒判断一次是否需要切换WiFi,并且网络未开始连接
                if (attempt % 5 == 0L) {
                    WifiUtil.connectWifi(mWifiManager, ssid, password)
                }
                throw AccessTryException()
            }
            return@map isSwitch
        }.retryWhen(
            AccessRetryWithDelaySingle(
                30,
                1000
            )
        ).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                // Reached once the retries run out without the switch being seen, and the user is
                // asked to join the hotspot manually.
                accessListener?.onError(
                    10002,
                    "Need to switch wifi by user wifiName:${deviceAp}"
                )
            })
    }
    /**
     * Same teardown as notifyAccessSuccess. The listener call is posted, so it reaches the
     * listener unless onDestroy has cleared it first.
     */
    private fun notifyError(code: Int, message: String?) {
        unbindProcessNetwork()
        unregisterNetworkCallback()
        if (!isAndroidQ()) {
            val ssidValue = accessConfig?.ssid ?: ""
            switchWifi(ssidValue, accessConfig?.password)
        }
        mainHandler.post {
            accessListener?.onError(code, message)
        }
    }


    /**
     * Each constant carries the mode string that setAccessModeByName matches against.
     */
    enum class WifiAccessMode(val model: String) {
        ACCESS_MODE_UDP("ap_udp"),
        ACCESS_MODE_HTTP("ap_http"),
        ACCESS_MODE_TCP("ap_tcp"),
        ACCESS_MODE_TETHERNET("ethernet"),
        ACCESS_MODE_TETHERNET_RJ45("ethernet_RJ45");

        companion object {
            /**
             * Looks the constant up by its enum name, not by the model string.
             */
            fun isValidMode(model: String): Boolean {
                return WifiAccessMode.values().any { it.name == model }
            }

            /**
             * Matches on the model string. For example, "ap_tcp" gives ACCESS_MODE_TCP, and an
             * unknown string gives null.
             */
            fun fromModel(model: String): WifiAccessMode? {
                return WifiAccessMode.values().firstOrNull { it.model == model }
            }
        }
    }

    /**
     * Mutable holder read once by the AccessAPManager constructor; changing it after build has no
     * effect on the built manager.
     */
    class WifiAccessBuilder {
        var context: Context? = null
        var accessMode: WifiAccessMode? = null
        var deviceAp: String? = null
        var gatewayIp: String? = null
        var accessConfig: AccessConfigBean? = null
        var accessListener: IAccessListener? = null

        /**
         * An unrecognised model string leaves accessMode null, which onFinish later rejects with
         * 10005.
         */
        fun setAccessModeByName(accessMode: String): WifiAccessBuilder {
            this.accessMode = WifiAccessMode.fromModel(accessMode)
            return this
        }

        fun setAccessModeChained(accessMode: WifiAccessMode): WifiAccessBuilder {
            this.accessMode = accessMode
            return this
        }

        fun setDeviceApChained(deviceAp: String): WifiAccessBuilder {
            this.deviceAp = deviceAp
            return this
        }


        fun setGatewayIpChained(gatewayIp: String?): WifiAccessBuilder {
            this.gatewayIp = gatewayIp
            return this
        }

        fun setAccessConfigChained(accessInfo: AccessConfigBean): WifiAccessBuilder {
            this.accessConfig = accessInfo
            return this
        }


        fun setAccessListenerChained(accessListener: IAccessListener?): WifiAccessBuilder {
            this.accessListener = accessListener
            return this
        }

        /**
         * Sets the context last, so the lazy context lookup in the manager always finds it
         * non-null.
         */
        fun build(context: Context): AccessAPManager {
            this.context = context
            return AccessAPManager(this)
        }
    }
}
