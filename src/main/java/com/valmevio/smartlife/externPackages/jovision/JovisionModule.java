/*
 * Connects React Native to a native player library and to device hotspot pairing. init and
 * releaseLib start and stop the library once, and the mInit flag guards both. A static map keyed
 * by player id sends native events from OnJavEvent to the registered JovisionView. startAPConfig
 * keeps its promise in the static mPromise. That promise is shared by a 120 s countdown, the
 * hotspot connector listener and OnJavEvent, and whichever of them runs first settles it.
 * stopAPConfig clears mPromise, the timer and the connector, so callbacks that arrive later are
 * ignored.
 */
package com.valmevio.smartlife.externPackages.jovision;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.ArrayMap;
import android.util.Log;

import com.ezviz.sdk.configwifi.ap.WiFiConnectResultListener;
import com.ezviz.sdk.configwifi.ap.WiFiConnectorAbstract;
import com.ezviz.sdk.configwifi.ap.WiFiConnectorFor28AndBelow;
import com.ezviz.sdk.configwifi.ap.WiFiConnectorFor29AndAbove;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jovision.jvplayer.Jni;
import com.jovision.jvplayer.QRUtil;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.app.AppCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class JovisionModule extends ReactContextBaseJavaModule {

    /**
     * 120 * 1000 = 120000 ms, which is 120 s, used as the total length of the pairing countdown.
     */
    private static final int PAIR_TIME_OUT_TIME = 120 * 1000;
    public static String TAG = "JovisionModule";
    public ReactApplicationContext context = null;
    /**
     * The map is static so the static OnJavEvent can reach it. Keys are player ids, and
     * putViewMapData and removeViewMap keep it current.
     */
    public static ArrayMap<Integer, JovisionView> dataMap = new ArrayMap<Integer, JovisionView>();
    /**
     * Set only after native setup returns 0, and cleared by releaseLib. It keeps init from running
     * the setup twice.
     */
    public boolean mInit = false;
    public WiFiConnectorAbstract mWiFiConnector = null;
    /**
     * Holds the pending hotspot pairing promise. Null means nothing is pending, and every callback
     * checks for null before settling it.
     */
    public static Promise mPromise = null;
    public CountDownTimer mCountDownTimer = null;

    public JovisionModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return "JovisionModule";
    }

    /**
     * Static so native code can call it without an instance. An event goes to the view registered
     * for player_id when there is one. Without a view, event_type 6 is the hotspot pairing result,
     * and any other event goes to the DataCallBack of the open screen (the camera screens).
     */
    public static void OnJavEvent(int player_id, int event_type,
                                  int event_state, String json_data) {
        Log.e(TAG, "OnEvent-player_id=" + player_id + ";event_type="
                + event_type + ";event_state=" + event_state + ";json_data="
                + json_data);
        JovisionView JovisionView = dataMap.get(player_id);
        if (JovisionView != null) {
            JovisionView.onEvent(player_id, event_type, event_state, json_data);
        } else {
            //the playerId is null. 热点配置的结果通过 event_type 6 返回
            if (event_type== 6) {
                if (mPromise == null) {
                    Log.d(TAG, "mPromise is null");
                }
                // States 1, 2 and 6 reject with json_data as the message, and state 5 resolves
                // with null. Any other state leaves the promise pending until the countdown ends.
                switch (event_state) {
                    case 1:
                    case 2:
                    case 6:
                        rejectApConfig(json_data);
                        break;
                    case 5:
                        if (mPromise != null) {
                            mPromise.resolve(null);
                            mPromise = null;
                        }
                        break;
                }
            }else {
                // Players the camera screens opened themselves: the open screen's DataCallBack.
                Activity screen = AppApplication.INSTANCE == null ? null : AppApplication.INSTANCE.currentActivity();
                AppCallBack callBack = screen == null ? null : AppApplication.INSTANCE.getAppCallBack(screen.getClass());
                if (callBack != null) {
                    callBack.onCameraStatus(player_id, event_type, event_state, json_data);
                } else {
                    Log.d(TAG,"the playerId " + player_id + " is null");
                }
            }

        }

    }


    /**
     * Picks the connector class by API level. For example, SDK_INT 30 gives
     * WiFiConnectorFor29AndAbove and SDK_INT 28 gives WiFiConnectorFor28AndBelow.
     */
    private WiFiConnectorAbstract getWiFiConnectorByOsVersion(Context context, String deviceWIFiSSID, String deviceWiFiPassword) {
        WiFiConnectorAbstract wifiConnector;
        if (Build.VERSION.SDK_INT >= 29) {
            wifiConnector = new WiFiConnectorFor29AndAbove();
        } else {
            wifiConnector = new WiFiConnectorFor28AndBelow();
        }
        wifiConnector.setParam(context, deviceWIFiSSID, deviceWiFiPassword);
        return wifiConnector;
    }


    @ReactMethod
    public void WifiConfigQRStr(ReadableMap readableMap, Promise promise) {
        // Both "ssid" and "pwd" are required. If either is missing, the promise is rejected before
        // any native call.
        if (!readableMap.hasKey("ssid")) {
            promise.reject("ERROR_STARTAIRKISS", "input wifiSSID");
            return;
        }
        String wifiSSID = readableMap.getString("ssid");
        if (!readableMap.hasKey("pwd")) {
            promise.reject("ERROR_STARTAIRKISS", "input wifiPwd");
            return;
        }
        String wifiPwd = readableMap.getString("pwd");
        Log.d(TAG, "WifiConfigQRStr ! ssid : " + wifiSSID);
        String result  = QRUtil.wifiConfigQRStr(wifiSSID,wifiPwd);
        // An empty string from the native call counts as a failure.
        if (result.isEmpty()) {
            promise.reject("ERROR_CREATE_QR", "The return value is null");
        } else {
            promise.resolve(result);
        }
    }


    @ReactMethod
    public void init(Promise promise) {
        // Once init has succeeded, later calls skip this whole block.
        if (!mInit) {
            Log.d(TAG, "javPlayerInit ");
            try {
                // Any exception from the native calls is caught below and turned into a promise
                // rejection.
                Jni.setup(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/jovision/", 1);
                int result = Jni.javPlayerInit(this);
                // A return value of 0 means success. Any other value rejects the promise and
                // leaves mInit false, so init can be tried again.
                if (result == 0) {
                    mInit = true;
                    promise.resolve(null);
                } else {
                    promise.reject("init error", "init error");
                }
                Log.d(TAG, "javPlayerInit !  ret = " + result);
            } catch (Exception e) {
                Log.e(TAG, "JniExceptionHandler : " + e.toString());
                promise.reject("init error", e.toString());
            }
        } else {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void releaseLib() {
        // Releases the library only if it was initialized. It then clears mInit so that init can
        // run again.
        if (mInit) {
            Log.d(TAG, "javPlayerRelease");
            Jni.javPlayerRelease();
            mInit = false;
        }
    }


    @ReactMethod
    public void startAPConfig(ReadableMap readableMap, Promise promise) {
        if (!readableMap.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiSSID");
            return;
        }
        String wifiSSID = readableMap.getString("wifiSSID");
        if (!readableMap.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiPwd");
            return;
        }
        String wifiPwd = readableMap.getString("wifiPwd");
        if (!readableMap.hasKey("deviceSerial")) {
            promise.reject("ERROR_STARTAPCONFIG", "input deviceSerial");
            return;
        }
        // The device hotspot SSID is "IPC-T-" followed by the serial, so serial "AB12" gives
        // "IPC-T-AB12". deviceWifiPwd is the fixed hotspot password passed to the connector.
        String deviceWifiSSID = "IPC-T-"  + readableMap.getString("deviceSerial");
        String deviceWifiPwd = "12345678";
        Log.d(TAG, "startAPConfig ! deviceWifiSSID : " + deviceWifiSSID + " deviceWifiPwd : " + deviceWifiPwd + " routerWifiSsid : " + wifiSSID);

        // The promise is stored before the timer and the connector start, so any of their
        // callbacks can settle it.
        rejectApConfig("Configuration restarted");
        stopAPConfig();
        mPromise = promise;
        //开启倒计时
        mCountDownTimer = new CountDownTimer(PAIR_TIME_OUT_TIME, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "CountDownTimer onFinish");
                rejectApConfig("Configuration timeout！");
            }
        };
        mCountDownTimer.start();

        // Uses the application context, not the React context, for the connector.
        mWiFiConnector = getWiFiConnectorByOsVersion(context.getApplicationContext(), deviceWifiSSID, deviceWifiPwd);
        mWiFiConnector.setListener(new WiFiConnectResultListener() {

            @Override
            public void onFailure(int errorCode) {
                // 连接设备热点失败
                Log.d(TAG, "WiFiConnecter onFailure " + errorCode);

                rejectApConfig("");

            }

            @Override
            public void onSuccess() {
                // 连接设备热点成功
                Log.d(TAG, "WiFiConnecter onSuccess ! deviceWifiSSID : " + deviceWifiSSID + " deviceWifiPwd : " + deviceWifiPwd + " routerWifiSsid : " + wifiSSID);
                //延迟 2s
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Jni.utlAPSetWifi");
                        Jni.utlAPSetWifi(deviceWifiSSID,deviceWifiPwd,wifiSSID,wifiPwd);
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask,2000);

            }
        });
        mWiFiConnector.start();
    }

    /**
     * Rejects the pending startAPConfig promise, if any, with APCONFIG_ERROR and forgets it, so
     * that no later callback settles it again.
     */
    private static void rejectApConfig(String message) {
        if (mPromise != null) {
            mPromise.reject("APCONFIG_ERROR", message);
            mPromise = null;
        }
    }

    @ReactMethod
    public void stopAPConfig() {
        Log.d(TAG, "stopAPConfig");
        // mPromise is cleared first, so late callbacks from the timer, the connector or OnJavEvent
        // find null and do nothing.
        mPromise = null;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mWiFiConnector != null) {
            mWiFiConnector.stop();
            mWiFiConnector = null;
        }
    }

    public static void putViewMapData(int key, JovisionView vlcView) {
        // A view put under an existing key replaces the earlier one, and events for that id then
        // go to the new view.
        dataMap.put(key, vlcView);
    }

    public static void removeViewMap(int key) {
        // After removal, events for this id fall into OnJavEvent's branch for ids with no view.
        dataMap.remove(key);
    }


}
