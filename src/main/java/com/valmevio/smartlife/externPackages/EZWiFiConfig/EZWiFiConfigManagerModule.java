/*
 * Exposes EZVIZ access-point Wi-Fi provisioning to React Native, and every call settles a
 * JavaScript promise. prepareForApConfig probes a device by serial and type, and it resolves only
 * for certain SDK error codes. startAPConfig reads router and device credentials from a map and
 * derives the device hotspot name and password. It then starts the SDK's AP configuration and
 * resolves when the SDK reports the device connected to the platform. stopAPConfig halts a running
 * configuration.
 */
package com.valmevio.smartlife.externPackages.EZWiFiConfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

import java.util.List;

public class EZWiFiConfigManagerModule extends ReactContextBaseJavaModule {

    public String TAG = EZWiFiConfigManagerModule.class.getName();
    /**
     * Kept so startAPConfig can reach the system Wi-Fi service.
     */
    public ReactApplicationContext context = null;

    public EZWiFiConfigManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        // Turns on the Wi-Fi config SDK's logging each time this module is constructed.
        EZWiFiConfigManager.showLog(true);
    }

    /**
     * 预处理, wifi连接之前调用
     */
    @ReactMethod
    public void prepareForApConfig(String deviceSerial, String deviceType, final Promise promise) {
        // The trimmed serial is what gets probed, while the emptiness checks below look at the raw
        // arguments.
        String trimmedSerial = deviceSerial == null ? null : deviceSerial.trim();
        Log.d(TAG, "prepareForApConfig ! deviceSerial : " + deviceSerial + " deviceType : " + deviceType);
        if (TextUtils.isEmpty(deviceSerial)) {
            promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "input deviceSerial");
            return;
        }
        if (TextUtils.isEmpty(deviceType)) {
            promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "input deviceType");
            return;
        }
        // The probe's result is returned directly, so it is known before the promise is settled; a
        // null result is reported as a network error.
        EZProbeDeviceInfoResult probeResult = EZOpenSDK.getInstance().probeDeviceInfo(trimmedSerial, deviceType);
        if (probeResult == null) {
            promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "network error");
        } else {
            // A probe that returned no exception counts as a failure, not a success: the promise
            // resolves only when the probe's exception carries a code from the first group. For
            // example, 120002 resolves with null, while 120022 rejects with the already-added
            // message.
            if (probeResult.getBaseException() == null) {
                promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "请参照图片指引,重置设备!如果您已经正确重置,请等待几分钟在操作!");
            } else {
                Log.d(TAG, "prepareForApConfig ! code " + probeResult.getBaseException().getErrorCode());
                // Any code not listed falls to default and gets the same reset message as the
                // no-exception case.
                switch (probeResult.getBaseException().getErrorCode()) {
                    case 102003:
                    case 120002:
                    case 120023:
                    case 120029:
                        promise.resolve(null);
                        break;
                    case 120022:
                    case 120024:
                        promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "已被其它萤石云用户添加,请先解绑!");
                        break;
                    default:
                        promise.reject("PREPARE_FOR_AP_CONFIG_ERROR", "请参照图片指引,重置设备!如果您已经正确重置,请等待几分钟在操作!");
                }
            }
        }
    }

    /**
     * 开始萤石wifi配网
     *
     * @param rn 传入的配置参数
     */
    @ReactMethod
    public void startAPConfig(ReadableMap rn, final Promise promise) {
        // Required keys are checked in this order, and the first missing key rejects with its
        // name; hasKey only proves presence, and the values are read as strings.
        if (!rn.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiSSID");
            return;
        }
        String ssid = rn.getString("wifiSSID");
        if (!rn.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiPwd");
            return;
        }
        String password = rn.getString("wifiPwd");
        if (!rn.hasKey("deviceSerial")) {
            promise.reject("ERROR_STARTAPCONFIG", "input deviceSerial");
            return;
        }
        String deviceSerial = rn.getString("deviceSerial");
        if (!rn.hasKey("deviceVerifyCode")) {
            promise.reject("ERROR_STARTAPCONFIG", "input deviceVerifyCode");
            return;
        }
        String deviceVerifyCode = rn.getString("deviceVerifyCode");
        if (!rn.hasKey("deviceHotSpotPrefix")) {
            promise.reject("ERROR_STARTAPCONFIG", "input deviceHotSpotPrefix");
            return;
        }
        String netSpotPrefix = rn.getString("deviceHotSpotPrefix");
        // ApConfigParam only gathers values here; its fields are passed one by one to the SDK call
        // below.
        ApConfigParam config = new ApConfigParam();
        config.routerWifiSsid = ssid;
        config.routerWifiPwd = password;
        config.deviceSerial = deviceSerial;
        config.deviceVerifyCode = deviceVerifyCode;
        // autoConnect is always true in this method, so the code-111 branch in OnError always
        // rejects.
        config.autoConnect = true;
        Log.d(TAG, "startAPConfig !  ssid : " + ssid + " deviceSerial : " + deviceSerial);

        // The scan results are only logged; nothing from them feeds the configuration.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanWifiList = wifiManager.getScanResults();
        Log.d(TAG, "length of scanWifiList :" + scanWifiList.size());
        for (int i = 0; i < scanWifiList.size(); i++) {
            ScanResult result = scanWifiList.get(i);
            Log.e(TAG, "搜索的wifi-ssid:" + result.SSID);
        }

        Log.d(TAG, "prefix of deviceHotspotSsid : " + netSpotPrefix);
        // The hotspot name and password are the prefix joined to the serial and to the verify
        // code. For example, prefix P_, serial S1 and code C9 give name P_S1 and password P_C9.
        config.deviceHotspotSsid = netSpotPrefix + deviceSerial;
        config.deviceHotspotPwd = netSpotPrefix + deviceVerifyCode;
        // When the SDK instance is null, nothing is started and the promise rejects with not init.
        if (EZOpenSDK.getInstance() != null) {
            Log.d(TAG, "startAPConfigWifiWithSsid");
            //ApConfig的快速配置接口
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(
                    config.routerWifiSsid, //路由器wifi名称
                    config.routerWifiPwd,     //路由器密码
                    deviceSerial, // 设备序列号
                    deviceVerifyCode, // 设备的验证码
                    config.deviceHotspotSsid, //设备热点名称
                    config.deviceHotspotPwd, //设备热点密码
                    config.autoConnect, //是否自动连接
                    new APWifiConfig.APConfigCallback() { //热点配置回调接口
                        // Each listed SDK error code rejects with a fixed message, and codes not
                        // listed reject as unknown.
                        @Override
                        public void OnError(int i) { //错误回调
                            Log.e(TAG, "OnError: " + i);
                            switch (i) {
                                case 1: {//参数错误
                                    promise.reject("APCONFIG_ERROR", "参数错误");
                                    break;
                                }
                                case 2: {//设备ap热点密码错误
                                    promise.reject("APCONFIG_ERROR", "设备ap热点密码错误");
                                    break;
                                }
                                case 3: // 连接ap热点异常
                                    promise.reject("APCONFIG_ERROR", "连接ap热点异常");
                                    break;
                                case 4: { //搜索WiFi热点错误
                                    promise.reject("APCONFIG_ERROR", "搜索WiFi热点错误");
                                    break;
                                }
                                case 15:
                                    promise.reject("APCONFIG_ERROR", "超时");
                                    break;
                                // Uses the SDK's own description for the phone not being on the
                                // target Wi-Fi.
                                case 111:
                                    if (config.autoConnect == true) {
                                        promise.reject("APCONFIG_ERROR", EZConfigWifiErrorEnum.PHONE_NOT_CONNECTED_TO_TARGET_WIFI.description);
                                    }
                                    break;
                                default:
                                    promise.reject("APCONFIG_ERROR", "未知错误");
                                    break;
                            }
                        }

                        @Override
                        public void onInfo(int code, String msg) { //过程信息相关回调
                            Log.e(TAG, "code: " + code + " message : " + msg);
                            // Only the connected-to-platform info code resolves the promise; every
                            // other progress code is just logged.
                            if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                                promise.resolve(null);
                            }
                        }

                        @Override
                        public void onSuccess() { //配网最终成功
                            // Only logs; the promise is settled by onInfo or OnError, never here.
                            Log.d(TAG, "onSuccess");
                        }
                    });
        } else {
            promise.reject("APCONFIG_ERROR", "not init!");
        }
    }

    /**
     * 停止萤石wifi配网
     */
    @ReactMethod
    public void stopAPConfig(Promise promise) {
            Log.d(TAG, "stopAPConfig");
        if(EZOpenSDK.getInstance() !=null){
            // Stops the SDK's configuration; this call does not settle the promise of a pending
            // startAPConfig.
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
            promise.resolve(null);
        }else{
            promise.reject("STOPCONFIG_ERROR", "not init!");
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "EZWiFiConfigManager";
    }
}
