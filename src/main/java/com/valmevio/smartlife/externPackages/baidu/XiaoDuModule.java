/*
 * Bridges React Native JavaScript to the speaker SDK so the app can find speakers over BLE, send
 * them Wi-Fi credentials, authorize the account for them, confirm the link, and also log in, log
 * out or factory-reset a speaker. initSdk must run first: it creates the event emitter, sets the
 * phone id, initializes the account singleton and creates the BLE scanner, and every other bridge
 * method relies on one of these. A scan fills mXiaoDuDevices keyed by nativeKey and pushes newly
 * seen devices to JavaScript as "onXiaoDuModuleEvent" events. configXiaoDuNetwork looks up one of
 * those keys, runs BLE connect, then Wi-Fi configuration, then account authorization for protocol
 * versions 3 and 5, then a DLP connection whose first message with an sn resolves the promise. A
 * one-minute timer rejects the promise if none of these steps has reached an end by then.
 */
package com.valmevio.smartlife.externPackages.baidu;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.baidu.dueros.common.IResponse;
import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.permission.PermissionHelper;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.libaccount.bean.OauthResponse;
import com.baidu.dueros.libdlp.DlpClient;
import com.baidu.dueros.libdlp.ILinkLayer;
import com.baidu.dueros.libdlp.ToServerOuterFactory;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libscan.BleScanner;
import com.baidu.dueros.libscan.DeviceInfo;
import com.baidu.dueros.libscan.IScanner;
import com.baidu.dueros.wifi.BleLinkLayer;
import com.baidu.dueros.wifi.Config;
import com.baidu.dueros.wifi.IConfig;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class XiaoDuModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public String TAG = "XiaoDuModule";
    public ReactApplicationContext mContext = null;
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 2;
    /**
     * Stays null until initSdk fetches it, and scan results emit through it, so a scan before
     * initSdk has no emitter.
     */
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;

    /**
     * Replaced by each configXiaoDuNetwork call; stopConfigXiaoDuNetwork stops whichever Config
     * was created last.
     */
    public Config              mConfig;
    public WifiConfiguration   mWifiConfiguration;
    /**
     * Created in initSdk, so scanning, configuring and stopping all require initSdk to have run
     * first.
     */
    public BleScanner          myBleScanner;// 蓝牙设备管理，可以扫描到周围支持蓝牙连接的设备

    // 手机端的唯一标识，使用随机生成的uuid
    public String PHONE_SN = UUID.randomUUID().toString();
    /**
     * Assigned in initSdk; login and logout call it directly, so they also depend on initSdk.
     */
    public Account accountInstance;

    /**
     * Rejection codes are this two-character prefix plus three digits, e.g. ERROR_CODE_CONFIG is
     * "02" + "003" = "02003"; JavaScript receives them as the promise error code.
     */
    public static final String ERROR_PRE = "02";
    public static final String ERROR_CODE_BLE_CONNECT_FAIL = ERROR_PRE + "001"; // 蓝牙连接失败
    public static final String ERROR_CODE_AUTH_FAIL        = ERROR_PRE + "002"; // 账号授权失败
    public static final String ERROR_CODE_CONFIG           = ERROR_PRE + "003"; // 配网遇到未知错误
    public static final String ERROR_OTHER                 = ERROR_PRE + "101"; // 其他问题

    // nativeKey -> 扫描到的蓝牙设备
    public HashMap<String, BluetoothDevice> mXiaoDuDevices = new HashMap<>();

    /**
     * Registers for activity events here; onCatalystInstanceDestroy removes the same listener, so
     * the two stay paired over the module's life.
     */
    public XiaoDuModule(ReactApplicationContext reactContext) {//构造函数，参数为ReactContext
        super(reactContext);
        mContext = reactContext;
        mContext.addActivityEventListener(this);
    }

    /**
     * Builds the Wi-Fi settings sent to the speaker. TextUtils.isEmpty is true for both null and
     * "", so either one yields an open network with key management NONE; any other password yields
     * WPA-PSK allowing both TKIP and CCMP as pairwise and group ciphers.
     */
    final WifiConfiguration createWifiConfiguration(String wifiSSID, String wifiPassword) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // Android expects an ASCII SSID wrapped in double quotes, so "HomeNet" is stored as
        // "\"HomeNet\""; the pre-shared key below is quoted the same way.
        wifiConfiguration.SSID = "\"" + wifiSSID + "\"";
        if (TextUtils.isEmpty(wifiPassword)) {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            wifiConfiguration.preSharedKey = "\"" + wifiPassword + "\"";
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        }
        return wifiConfiguration;
    }

    @Override
    public String getName() {
        return "XiaoDuModule";
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Undoes the listener registration made in the constructor.
        mContext.removeActivityEventListener(this);
    }

    //蓝牙扫描
    @ReactMethod
    public void blueSearchXiaoDu(Promise promise) {
        Log.i(TAG, "blueSearchXiaoDu_ enter.");
        // A null default adapter means the phone has no Bluetooth at all; both that case and a
        // disabled adapter reject with "StateError" before any permission check.
        if (null == BluetoothAdapter.getDefaultAdapter() || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.e(TAG, "blueSearchXiaoDu_ BluetoothNotOpen." + BluetoothAdapter.getDefaultAdapter());
            promise.reject("StateError", "BluetoothNotOpen");
            return;
        }

        // Above API 28 the scan needs fine plus background location; at API 28 and below coarse
        // location is checked and the background slot is left as the empty string set just above.
        String location_permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        String location_permission_bg = "";
        if (Build.VERSION.SDK_INT > 28) {
            location_permission_bg = android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            location_permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
        }
        // All three permissions must already be granted; this method never requests them, it only
        // rejects with "ERROR_BLESEARCH", so asking for them is up to the JavaScript side.
        if (!PermissionHelper.hasPermission(mContext, location_permission, // 9
                location_permission_bg, // 10
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // 检查定位权限和存储权限
            Log.e(TAG, "blueSearchXiaoDu_ no location permission. try to get it.");
            promise.reject("ERROR_BLESEARCH", "Permission error");
        }
        else{
            Log.d(TAG, "已有定位权限");
            blueSearchXiaoDu2(promise);
        }
    }

    /**
     * Needs myBleScanner from initSdk. Starts a 60-second scan; the promise is resolved when
     * results are delivered and rejected if the scanner reports state 1.
     */
    public void blueSearchXiaoDu2(Promise promise) {
        Log.d(TAG, "blueSearchXiaoDu_ scan.");

// 启动扫描功能，指定扫描时间： 60秒
        myBleScanner.start(60, new IScanner.Listener<BluetoothDevice, String>() {
            @Override
            public void onScanResults(HashMap<BluetoothDevice, String> scanResults) {
                // Devices without a name are skipped, and a nativeKey already in mXiaoDuDevices is
                // not reported again. For example, a first batch {A, B} emits both, and a later
                // batch {A, B, C} emits only C.
                Log.d(TAG, "blueSearchXiaoDu_ onScanResults. size of scanResults : " + scanResults.size());
                WritableArray devices = Arguments.createArray();
                for (BluetoothDevice bluetoothDevice : scanResults.keySet()) {
                    if(bluetoothDevice.getName() != null) {
                        String nativeKey = scanResults.get(bluetoothDevice);
                        Log.d(TAG, "blueSearchXiaoDu_ result:" + bluetoothDevice.getName() + ", " + nativeKey);

                        if (null == mXiaoDuDevices.get(nativeKey)) {
                            Log.d(TAG, "mXiaoDuDevices append ");
                            mXiaoDuDevices.put(nativeKey, bluetoothDevice);
                            WritableMap item = Arguments.createMap();
                            item.putString("name", bluetoothDevice.getName());
                            item.putString("nativeKey",  scanResults.get(bluetoothDevice));
                            devices.pushMap(item);
                        }
                    }
                }

                // No event is sent when a batch holds nothing new, but the promise below still
                // resolves.
                if (devices.size() > 0) {
                    WritableMap param = new WritableNativeMap();
                    param.putString("type", "LeScan");
                    param.putString("status", "Success");
                    param.putArray("message", devices);
                    // Uses the emitter set in initSdk; JavaScript listens for
                    // "onXiaoDuModuleEvent" with type "LeScan".
                    mJSModule.emit("onXiaoDuModuleEvent", param);
                }

                promise.resolve(null);
            }

            @Override
            public void onStateChange(int state) {
                Log.i(TAG, "blueSearchXiaoDu_. onStateChange" + state);
                switch (state) {
                    case 0: // 开始扫描
                        // Clearing on scan start means nativeKeys from an earlier scan no longer
                        // match in configXiaoDuNetwork once a new scan begins.
                        mXiaoDuDevices.clear();
                        Log.i(TAG, "blueSearchXiaoDu_. Scanner started");
                        break;
                    case 2: // 扫描停止
                        Log.i(TAG, "blueSearchXiaoDu_. Scanner stopped");
                        break;
                    case 1: // 扫描失败
                        Log.e(TAG, "blueSearchXiaoDu_. Scanner failure");
                        // Scanner failure rejects the promise; stop and complete states only log.
                        promise.reject("ScannerError", "IScanner.FAILURE:" + state);
                        break;
                    case 3: // 扫描完成
                        Log.i(TAG, "blueSearchXiaoDu_. Scanner complete");
                        break;
                    default:
                        Log.e(TAG, "blueSearchXiaoDu_. illegal state");
                        break;
                }
            }
        });
    }

    @ReactMethod
    public void configXiaoDuNetwork(ReadableMap networkInfo, Promise promise) {
        // A one-element array so the anonymous callbacks and the timer can change it although the
        // local is final. Every failure path sets -1 and the sn success path sets 0, and the timer
        // rejects only while it is still 1.
        final int[] configStatus = {1}; // 1:正在配网; 0:配网成功; -1; 配网失败

        Log.i(TAG, "configXiaoDuNetwork_ enter.");
        // Keys are checked in order and the first missing one rejects with its own message; no
        // timer or connection exists yet at this point.
        if (!networkInfo.hasKey("wifiSsid")) {
            promise.reject("INVALID_ARGUMENT", "no wifiSsid");
            return;
        }
        final String wifiSsid = networkInfo.getString("wifiSsid");
        if (!networkInfo.hasKey("wifiPasswd")) {
            promise.reject("INVALID_ARGUMENT", "no wifiPasswd");
            return;
        }
        final String wifiPasswd = networkInfo.getString("wifiPasswd");
        if (!networkInfo.hasKey("nativeKey")) {
            promise.reject("INVALID_ARGUMENT", "no nativeKey");
            return;
        }
        String nativeKey = networkInfo.getString("nativeKey");

        Log.i(TAG, "configXiaoDuNetwork_." + nativeKey + ", " + wifiSsid);

        // The key must come from the current scan's results, because the map is cleared whenever a
        // scan starts.
        BluetoothDevice mXiaoduDev = mXiaoDuDevices.get(nativeKey);
        if (null == mXiaoduDev) {
            promise.reject("INVALID_ARGUMENT", "NoSuchDevice");
            return;
        }

        // 配网超时定时器
        final Timer timer = new Timer("Timer");
        // One-shot timer set to 60000 ms. If the status is still 1 when it fires, it rejects with
        // ERROR_CODE_AUTH_FAIL and the message "配网超时"; every path that settles the promise cancels
        // it.
        timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   Log.e(TAG, "configXiaoDuNetwork_. timer timeout");
                                   timer.cancel();
                                   if (1 == configStatus[0]) {
                                       Log.e(TAG, "configXiaoDuNetwork_. timer timeout but config not finished.");
                                       promise.reject(ERROR_CODE_AUTH_FAIL, "配网超时");

                                   }
                               }
                           },
                1 * 60 * 1000); // 设置配网超时时间

        // 配网前请先关闭扫描功能
        myBleScanner.stop();

        // A fresh Config for each attempt, kept in the field so stopConfigXiaoDuNetwork can stop
        // it.
        mConfig = new Config();     // 配网模块，可以连接设备，发送配网信息
        // The link layer is bound to the BluetoothDevice picked by nativeKey.
        BleLinkLayer bleLinkLayer = new BleLinkLayer(mContext, mXiaoduDev);   // 蓝牙连接层（底层连接）

        // 绑定配网模块和底层蓝牙连接
        mConfig.setLinkLayer(bleLinkLayer);

        // Exceptions thrown while the listener is installed and bleConnect starts are caught
        // below: the status is set to -1, the timer is cancelled and the promise is rejected with
        // ERROR_OTHER.
        try {
            // 调用bleConnect进行蓝牙的连接，结果通过回调返回
            mConfig.bleConnect("", new IConfig.Listener() {
                @Override
                public void receiveUnknownMessage() {
                    Logger.d(TAG, "receiveUnknownMessage");
                }

                @Override
                public void receiveBleConnectionResponse(int i, String errorMsg) {
                    Log.d(TAG, "receiveBleConnectionResponse:" + i);
                    if(i == 2001){
                        Log.e(TAG, "bleConnect 连接失败");
                        // The status is marked failed and the timer cancelled before rejecting, so
                        // a late timeout cannot reject a second time; the Config is stopped
                        // afterwards.
                        configStatus[0] = -1;
                        timer.cancel();
                        promise.reject(ERROR_CODE_BLE_CONNECT_FAIL,"蓝牙连接失败");
                        mConfig.stop();
                    } else if (i == 2000) {
                        Log.i(TAG, "bleConnect 连接成功");
                        // 蓝牙连接成功后先创建Wifi配置信息
                        mWifiConfiguration = createWifiConfiguration(wifiSsid, wifiPasswd);
                        Log.d(TAG, "call mConfig.startConfig");
                        // 开始配网
                        mConfig.startConfig(mWifiConfiguration,
                                Account.getInstance().getBduss(),
                                5);
                    }
                }

                @Override
                public void onStateChange(int i, IConfig.Result result) {
                    switch (i) {
                        case 2000:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_BLE_CONNECT(" + i + "), " + result.errorMessage);
                            break;
                        case 2053:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. FAIL_IN_SPEAKER_STATUS_ACK_SEND. msg:" + result.errorMessage);
                            break;
                        case 2020:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_GET_DEVICE_KEY(" + i + "), " + result.errorMessage);
                            break;
                        case 2010:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_ECC_PUB_KEY_SEND("+i+"), " + result.errorMessage);
                            break;
                        case 2012:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_ECC_PUB_KEY_RECEIVE("+i+"), " + result.errorMessage);
                            break;
                        case 2023:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_DEVICE_KEY_SEND("+i+"), " + result.errorMessage);
                            break;
                        case 2025:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_DEVICE_KEY_RECEIVE("+i+"), " + result.errorMessage);
                            break;
                        case 2030:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_BIND_SUCCESS("+i+"), " + result.errorMessage);
                            break;
                        case 2032:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_GET_DEVICE_BDUSS("+i+"), " + result.errorMessage);
                            break;
                        case 2040:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange. state: SUCCESS_IN_CONFIG_INFO_SEND("+i+"), " + result.errorMessage);
                            break;
                        // 以下状态码表明配网失败
                        case 2011:
                        case 2013:
                        case 2021:
                        case 2024:
                        case 2026:
                        case 2031:
                        case 2041:
                        case 2043:
                            Log.e(TAG,"配网失败:状态码(IConfig):"+i+" msg:"+result.errorMessage);
                            mConfig.stop();
                            configStatus[0] = -1;
                            timer.cancel();
                            promise.reject(ERROR_CODE_CONFIG, result.errorMessage);
                            break;
                        case 2042:
                            // 设备返回配网信息：deviceId、deviceName、clientId
                            final String deviceName = result.deviceName;
                            Log.i(TAG, "SUCCESS_IN_CONFIG_INFO_RECEIVE.deviceId:" + result.deviceId
                                    + ", name:" + deviceName
                                    + ", clientId:" + result.clientId);
                            // DeviceInfo包含DeviceId和ClientId
                            final DeviceInfo mDeviceInfo = new DeviceInfo(result.deviceId, result.clientId);

                            final IConfig.Result res = result;
                            mDeviceInfo.version = res.version;
                            Log.e(TAG, "res.version:" + res.version);

                            // Version 2 only logs on a new thread; versions 3 and 5 go on to
                            // account authorization; no other version has a branch here.
                            switch (res.version)
                            {
                                case 2:
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e(TAG, "DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V2");
                                        }
                                    }).start();

                                    break;

                                // V3、V5协议需要进行百度帐号的授权
                                case 3:
                                case 5:
                                    Log.e(TAG, "DuerlinkMsg.CONFIG_WIFI_PROTOCOL_V3||V5:" + res.version);
                                    // Authorizes with the device's clientId. On success the OAuth
                                    // response is stored under clientId and deviceId before the
                                    // DLP connection starts, so the connection is only attempted
                                    // once storage succeeds; either error rejects with
                                    // ERROR_CODE_AUTH_FAIL.
                                    Account.getInstance().oauth(res.clientId, new IResponse<OauthResponse>() {
                                        @Override
                                        public void onError(final long statusCode, final String description) {
                                            Log.e(TAG, "账号授权失败2. Account oauth error! error:" + statusCode + ", " + description);

                                            configStatus[0] = -1;
                                            timer.cancel();
                                            promise.reject(ERROR_CODE_AUTH_FAIL, "账号授权失败");
                                        }

                                        @Override
                                        public void onSuccess(OauthResponse oauthResponse) {
                                            // 保存授权信息（access_token，refresh_token等）
                                            Account.getInstance().storeOauthResponse(res.clientId, res.deviceId, oauthResponse,
                                                    new IResponse<Void>() {
                                                        @Override
                                                        public void onSuccess(Void response) {
                                                            Log.i(TAG, "账号授权成功");
                                                            Log.i(TAG, "storeOauthResponse onSuccess. " + ToServerOuterFactory.getUuid());

                                                            // 授权成功后连接设备
                                                            startDlpClient(mDeviceInfo, res, oauthResponse);
                                                        }

                                                        @Override
                                                        public void onError(long errorCode, final String msg) {
                                                            Log.e(TAG, "账号授权失败. storeOauthResponse onError: code: " + errorCode + " message: " + msg);
                                                            configStatus[0] = -1;
                                                            timer.cancel();
                                                            promise.reject(ERROR_CODE_AUTH_FAIL, "账号授权失败");
                                                        }
                                                    });
                                        }
                                    });

                                    break;
                            }
                            break;

                        default:
                            Log.d(TAG, "configXiaoDuNetwork_ onStateChange:" + i + ", " + result.errorMessage);
                            break;
                    }
                }

                // Opens a long connection to the newly configured device, identified by the phone
                // UUID set in initSdk. Once connected it asks for system status, and the reply
                // with an sn is what finally resolves the configuration promise.
                private void startDlpClient(final DeviceInfo mDeviceInfo, final IConfig.Result res, final OauthResponse response) {
                    // 构造一个通信模块，注册回调后进行长连接
                    DlpClient dlpClient = new DlpClient(mContext, mDeviceInfo, null, null, ToServerOuterFactory.getUuid(),
                            "TYPE_REMOTE_DLP_CLIENT",
                            0,
                            0);

                    // 设置DlpEvent的回调
                    dlpClient.registerListener(new ILinkLayer.Listener() {
                        @Override
                        public void onConnectionStateChange(int state) {
                            // State 0 sends the status request; state 2 marks the status failed,
                            // cancels the timer and rejects; state 1 only logs.
                            switch (state) {
                                case 0: // 已连接
                                    Log.i(TAG, "Dlp已连接");
                                    // 连接成功后，请求设备状态
                                    ToServerOuter outer = ToServerOuterFactory.SystemInformation.getStatus();
                                    dlpClient.write(outer);
                                    break;
                                case 1: // 已断开
                                    Log.e(TAG, "Dlp断开");
                                    break;
                                case 2: // 连接失败
                                    Log.d(TAG, "DlpClient.CONNECT_FAILED");
                                    Log.e(TAG, "建立dlp长连接失败");
                                    configStatus[0] = -1;
                                    timer.cancel();
                                    promise.reject(ERROR_CODE_CONFIG,"设备通讯失败");
                                    break;
                                default:
                                    Log.e(TAG, "未识别状态");
                                    break;
                            }
                        }

                        @Override
                        public void onRead(ToClientOuter toClientOuter) {
                            // 接收设备发出的信息
                            String rawMsg = toClientOuter.getToClient().getPayload().getRawMessage();
                            // The raw payload is expected to be JSON that Gson maps onto DlpInfo.
                            String msg = "configXiaoDuNetwork_ onRead:" + rawMsg;
                            Log.i(TAG, msg);

                            // A message without an sn field leaves dlpInfo.sn null; such messages
                            // are logged and ignored, and the code waits for the next one.
                            DlpInfo dlpInfo = new Gson().fromJson(rawMsg, DlpInfo.class);
                            Log.i(TAG, "configXiaoDuNetwork_ dlpInfo.sn:" + dlpInfo.sn
                                    + ", ExpiresIn:" + response.getExpiresIn()
                            );
                            // The resolved map holds sn, clientId, deviceId, the access and
                            // refresh tokens, and expiresIn from the OAuth response. The status is
                            // set to 0 before the timer is cancelled.
                            if (null != dlpInfo.sn) {
                                WritableMap param = Arguments.createMap();
                                param.putString("sn", dlpInfo.sn);
                                param.putString("clientId", res.clientId);
                                param.putString("deviceId", res.deviceId);
                                param.putString("accessToken", response.getAccessToken());
                                param.putString("refreshToken", response.getRefreshToken());
                                param.putInt("expiresIn", response.getExpiresIn());
                                configStatus[0] = 0;
                                timer.cancel();
                                promise.resolve(param);
                                return;
                            }

                            Log.d(TAG, "configXiaoDuNetwork_ onRead: unknown message." + rawMsg);
                        }

                        @Override
                        public void onWrite(int i, ToServerOuter toServerOuter) {
                            Log.i(TAG, "configXiaoDuNetwork_ onWrite:" + toServerOuter.getToServer().getPayload().getRawMessage());
                        }
                    });

                    // 连接设备
                    try {
                        Log.d(TAG, "################# dlpClient.connect");
                        // An IOException here is only logged; the status stays 1, so the
                        // one-minute timer is what settles the promise in that case.
                        dlpClient.connect(30);

                    } catch (IOException e) {
                        Log.e(TAG, "################# dlpClient.connect failed.");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWifiList(int state, String errorMessage, Set wifiListFromDevice, Set openNetworkListFromDevice) {
                    if (state == 2058) {
                        Log.d(TAG, "wifi列表--------");
                        if (wifiListFromDevice != null) {
                            Iterator iterator = wifiListFromDevice.iterator();
                            while (iterator.hasNext()) {
                                Log.d(TAG, iterator.next().toString());
                            }
                        }
                        if (openNetworkListFromDevice != null) {
                            Log.d(TAG, "开放网络列表--------");
                            Iterator iterator2 = openNetworkListFromDevice.iterator();
                            while (iterator2.hasNext()) {
                                Log.d(TAG, iterator2.next().toString());
                            }
                        }
                    }
                }

                @Override
                public void receiveSevenMessage(byte b, byte b1) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            configStatus[0] = -1;
            timer.cancel();
            promise.reject(ERROR_OTHER, "配网失败");
        }
    }

    /**
     * Reads the WebView cookies for ".baidu.com" and returns the BDUSS value, or null when there
     * are no cookies or no match. For example, "a=1; BDUSS=xyz" splits into "a=1" and "
     * BDUSS=xyz", the trim removes the space, and "xyz" is returned.
     */
    public String getBduss() {
        //获取路径cookie
        String cookieString = CookieManager.getInstance().getCookie(".baidu.com");
        Log.d(TAG, "getBduss_. hasCookie:" + !TextUtils.isEmpty(cookieString));
        if (TextUtils.isEmpty(cookieString)) {
            return null;
        }
        String[] cookies = cookieString.split(";");
        for (String item : cookies) {
            String[] keyAndValue = item.trim().split("=");
            // Only an item that splits into exactly two parts counts, so a BDUSS value that itself
            // contains "=" is not matched.
            if (keyAndValue.length == 2 && "BDUSS".equals(keyAndValue[0])) {
                return keyAndValue[1];
            }
        }

        return null;
    }

    @ReactMethod
    public void hardReset(String deviceId, String clientId, Promise promise) {
        // Factory-resets the device named by deviceId and clientId over a DLP connection, without
        // scanning or a timer. It relies on the phone UUID set in initSdk. The promise resolves on
        // the first read or write callback and is rejected when the connection reports state 2 or
        // when connecting throws.
        DeviceInfo mDeviceInfo = new DeviceInfo(deviceId, clientId);
        DlpClient dlpClient = new DlpClient(mContext, mDeviceInfo, null, null, ToServerOuterFactory.getUuid(),
                "TYPE_REMOTE_DLP_CLIENT",
                0,
                0);

        // 设置DlpEvent的回调
        dlpClient.registerListener(new ILinkLayer.Listener() {
            @Override
            public void onConnectionStateChange(int state) {
                switch (state) {
                    case 0: // 已连接
                        Log.i(TAG, "Dlp已连接");
                        // 连接成功后，发送恢复出厂设置指令
                        ToServerOuter outer = ToServerOuterFactory.SystemInformation.hardReset();
                        // The reset command is sent only after the connection reports state 0.
                        dlpClient.write(outer);
                        break;
                    case 1: // 已断开
                        Log.e(TAG, "Dlp断开");
                        break;
                    case 2: // 连接失败
                        Log.d(TAG, "DlpClient.CONNECT_FAILED");
                        Log.e(TAG, "建立dlp长连接失败");
                        promise.reject(ERROR_CODE_CONFIG,"设备通讯失败");
                        break;
                    default:
                        Log.e(TAG, "未识别状态");
                        break;
                }
            }

            @Override
            public void onRead(ToClientOuter toClientOuter) {
                String rawMsg = toClientOuter.getToClient().getPayload().getRawMessage();
                Log.i(TAG, "hardReset onRead:" + rawMsg);

                promise.resolve(null);
            }

            @Override
            public void onWrite(int i, ToServerOuter toServerOuter) {
                Log.i(TAG, "hardReset onWrite:" + toServerOuter.getToServer().getPayload().getRawMessage());
                // Resolves as soon as the write callback fires, whatever its int argument is.
                promise.resolve(null);
            }
        });

        // 连接设备
        try {
            Log.d(TAG, "################# dlpClient.connect");
            // There is no timer here, so an IOException rejects the promise directly.
            dlpClient.connect(30);

        } catch (IOException e) {
            Log.e(TAG, "################# dlpClient.connect failed.");
            e.printStackTrace();
            promise.reject(ERROR_CODE_CONFIG, "设备通讯失败");
        }
    }

    @ReactMethod
    public void initSdk(Promise promise) {
        // Must run before scanning, configuring, login or logout. PHONE_SN is a random UUID
        // created with the module instance, so every new module instance gives the phone a new id.
        Log.i(TAG, "initSdk. enter.");
        String phone_sn = this.PHONE_SN;
        Log.i(TAG, "initSdk. phoneSn: " + phone_sn);

        //注册模块，用来发送数据给js
        mJSModule = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

        // 设置手机标识并初始化百度账号
        ToServerOuterFactory.setUuid(phone_sn);
        // The account is initialized before _isLogin is checked, though _isLogin reads the WebView
        // cookie, not this account object.
        accountInstance = Account.getInstance();
        accountInstance.init(mContext);
        Log.d(TAG, "initSdk. isLogin:" + _isLogin());
        if(_isLogin()){
            Log.d(TAG, "initSdk_. hasAccessToken:" + !TextUtils.isEmpty(accountInstance.getAccessToken())
                    + ", hasBDUSS:" + !TextUtils.isEmpty(accountInstance.getBduss()));
        }

        // Turns on the SDK's Logger output for the rest of the session.
        Logger.setEnable(true);

        // 创建蓝牙扫描管理器
        myBleScanner = new BleScanner(mContext);
        promise.resolve(null);
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        // Resolves a boolean derived from the BDUSS cookie, not from accountInstance.
        promise.resolve(_isLogin());
    }

    // return true for login, else false
    public boolean _isLogin() {
        // Logged in means the ".baidu.com" cookie jar holds a non-empty BDUSS value.
        boolean ret = !TextUtils.isEmpty(getBduss());
        Log.d(TAG, "_isLogin_: " + ret);
        return ret;
    }

    @ReactMethod
    public void login(ReadableMap args, final Promise promise) {
        Activity activity = mContext.getCurrentActivity();

        // Login runs on the current activity; the result is shown as a toast and then settles the
        // promise.
        accountInstance.login(activity, new IResponse<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(mContext.getCurrentActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "login_. baidu login OK. " + _isLogin());
                if(_isLogin()) {
                    Log.d(TAG, "login_. hasAccessToken:" + !TextUtils.isEmpty(accountInstance.getAccessToken())
                            + ", hasBDUSS:" + !TextUtils.isEmpty(accountInstance.getBduss()));
                }
                promise.resolve(null);
            }

            @Override
            public void onError(long errorNo, String errorMsg) {
                Toast.makeText(mContext.getCurrentActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "login_. errorCode:" + errorNo + " msg:" + errorMsg);
                // The numeric error is turned into the rejection code string, e.g. 401 becomes
                // "401".
                promise.reject(errorNo + "", errorMsg);
            }
        });
    }

    @ReactMethod
    public void logout(Promise promise) {
        // Relies on accountInstance from initSdk.
        accountInstance.logout();
        promise.resolve(null);
    }

    // 蓝牙扫描停止
    @ReactMethod
    public void stopBlueSearchXiaoDu(Promise promise) {
        Log.d(TAG, "stopBlueSearchXiaoDu_. enter.");
        // Stops the scanner created in initSdk; mXiaoDuDevices is kept, so its nativeKeys stay
        // usable for configuration.
        myBleScanner.stop();
        Log.d(TAG, "stopBlueSearchXiaoDu_. stop over.");
        promise.resolve(null);
    }

    // 终止配网
    @ReactMethod
    public void stopConfigXiaoDuNetwork(Promise promise) {
        Log.d(TAG, "stopConfigXiaoDuNetwork_. stop BleScanner");
        myBleScanner.stop();
        Log.d(TAG, "stopConfigXiaoDuNetwork_. stop Config");
        // mConfig is set only by configXiaoDuNetwork, so this expects a configuration attempt to
        // have been started; the timeout timer of that attempt is not cancelled here.
        mConfig.stop();
        Log.d(TAG, "stopConfigXiaoDuNetwork_. over");
        promise.resolve(null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Activity results are only logged; no request code is handled here.
        Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // New intents are only logged.
        Log.d(TAG, "On new intent");
    }
}
