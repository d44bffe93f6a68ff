/*
 * Exposes native Android helpers to React Native JavaScript under the module name returned by
 * getName: saved flags, system settings screens, toasts, launching native screens, screenshot
 * blocking, code scanning and user session data. Methods that take a Promise settle it to report
 * success or failure back to JS; the others return nothing. A single SharedPreferencesHelper is
 * created lazily by whichever method first needs it and is shared afterwards. Scanning spans two
 * calls: startScan keeps the Promise and subscribes this module to the default EventBus, and
 * OnScanResultEvent later resolves that Promise and unsubscribes; stopScan closes the scan screen
 * and resolves it with "" the same way.
 */
package com.valmevio.smartlife.externPackages.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.valmevio.smartlife.MainActivity;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.camera.activity.SplashActivity;
import com.valmevio.smartlife.camera.conn.GsonHelper;
import com.valmevio.smartlife.model.AppThemeEvent;
import com.valmevio.smartlife.scan.ScanCodeActivity;
import com.valmevio.smartlife.scan.ScanResultEvent;
import com.valmevio.smartlife.utils.MessageEvent;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.valmevio.smartlife.wear.videocall.JCManager;
import com.valmevio.smartlife.wear.videocall.UserInfoBean;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.http.HttpServerAddress;
import com.yh.superhelperx.util.UtilLog;
import com.yh.superhelperx.util.UtilToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityManagerModule extends ReactContextBaseJavaModule {
    public final String TAG = "ActivityManagerModule";
    /**
     * Holds the context passed to the constructor; the preference helper and openWifiSettings
     * start from it instead of calling getReactApplicationContext.
     */
    public ReactApplicationContext context = null;
    //扫码结果，用于回调给JS端
    public Promise scanPromise;
    /**
     * Starts null and is built on first use by agreePrivacySet, agreePrivacyGet, changeAppIcon or
     * refreshUserInfo, then reused by all of them.
     */
    public SharedPreferencesHelper sharedPreferencesHelper = null;

    public ActivityManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        UtilLog.log(TAG, "ActivityManagerModule");
        context = reactContext;
        //设置是否输出log
        EZWiFiConfigManager.showLog(true);
    }

    @Override
    public String getName() {
        // React Native registers the module under this string, so JS reaches these methods as
        // NativeUtils rather than by the class name.
        return "NativeUtils";
    }

    //隐私协议是否同意，保存在SharedPreferences
    @ReactMethod
    public void agreePrivacySet(boolean agreePrivacy){
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(context);
        }
        sharedPreferencesHelper.put("agreePrivacy", agreePrivacy);
    }

    //隐私协议是否同意，保存在SharedPreferences
    @ReactMethod
    public void agreePrivacyGet(Promise promise) {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(context);
        }
        // Resolves false when the key was never written, so JS sees "not agreed" on a fresh
        // install.
        promise.resolve(sharedPreferencesHelper.get("agreePrivacy", false));
    }

    @ReactMethod
    public void changeAppIcon(String regionCode, boolean isLogin) {
        UtilLog.d(TAG, "changeAppIcon region = " + regionCode + ", change = " + isLogin);
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(context);
        }
        // On login the stored region is replaced only when the new code is non-empty and differs.
        // For example, stored "A" and call with "B" sets isChangeAppIcon true and stores "B";
        // calling again with "A"→"A" or with an empty code changes nothing, and the flag keeps its
        // earlier value.
        if (isLogin) {
            String regionCodeTemp = (String) sharedPreferencesHelper.get("regionCode", "0");
            UtilLog.d(TAG, "changeAppIcon regionCode = "+regionCodeTemp);
            if (!TextUtils.isEmpty(regionCode) && !regionCodeTemp.equals(regionCode)) {
                sharedPreferencesHelper.put("isChangeAppIcon", true);
                sharedPreferencesHelper.put("regionCode", regionCode);
            }
        } else {
            // Logging out clears the flag and removes the key, so the next read falls back to the
            // default "0" and any later login region counts as a change.
            sharedPreferencesHelper.put("isChangeAppIcon", false);
            sharedPreferencesHelper.remove("regionCode");
        }

    }

    //返回到设置页面
    @ReactMethod()
    public void openSettings(Promise promise) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            Intent mIntent = new Intent();
            String pkg = context.getPackageName();
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The start comes from the application context rather than an Activity, which Android
            // only allows with a new-task flag.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Builds a "package:<name>" URI so the details screen opens for this app and not the
            // generic settings list.
            mIntent.setData(Uri.fromParts("package", pkg, null));
            context.startActivity(mIntent);
            // Resolves as soon as the start request is made; it does not wait for the user to
            // return.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("OPENSETTINGS_ERROR", e);
        }
    }

    //msg:需要展示的提示信息，duration：显示时间，值为一个Boolean类型的参数
    @ReactMethod
    public void toastShow(String msg,boolean duration){

        try {

            UtilLog.d(TAG, "msg = " + msg);

            if(!TextUtils.isEmpty(msg)){

                 //判断当前线程是主线程还是子线程，只有主线程才能操作UI,子线程操作UI需要通知主线程再操作，如下
                if(Looper.myLooper() == Looper.getMainLooper()){
                    UtilLog.d(TAG, "当前线程是主线程");
                    // The boolean is mapped to an int for UtilToast: true gives 1, false gives 0.
                    UtilToast.show(msg, duration? 1 : 0);
                }else{
                    UtilLog.d(TAG, "当前线程是子线程");
                    // The Runnable captures msg and duration, which works because neither
                    // parameter is reassigned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                        public void run() {
                            UtilLog.d(TAG, "子线程Toast msg = " + msg);
                            UtilToast.show(msg, duration? 1 : 0);
                        }
                    });
                }

            }

        } catch (Exception e) {
            // Failures are only logged; JS gets no signal because this method has no Promise.
            e.printStackTrace();
            UtilLog.log(TAG, "ExceptionMessage = " + e.getMessage());
        }
    }

    //跳转到对应页面，第一个参数为页面名称（Activity的全名），第二个参数为往对应页面传递的参数
    @ReactMethod
    public void startNativeView(String classPath,ReadableMap params,Promise promise){
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                // An unknown class name throws ClassNotFoundException, which is caught below and
                // becomes a rejection with the exception message.
                Class mclass = Class.forName(classPath);
                Intent i = new Intent(currentActivity, mclass);
                // Each key is copied only if JS sent it, and the typed getter must match what JS
                // passed; for example, a string for homeId makes getInt throw, and the call is
                // rejected.
                if(params.hasKey("deviceSerial")) {
                    i.putExtra("deviceSerial", params.getString("deviceSerial"));
                }
                if(params.hasKey("verifyCode")) {
                    i.putExtra("verifyCode", params.getString("verifyCode"));
                }
                if(params.hasKey("deviceName")) {
                    i.putExtra("deviceName", params.getString("deviceName"));
                }
                if(params.hasKey("roomName")) {
                    i.putExtra("roomName", params.getString("roomName"));
                }
                if(params.hasKey("userId")) {
                    i.putExtra("userId", params.getString("userId"));
                }
                if(params.hasKey("homeId")) {
                    i.putExtra("homeId", params.getInt("homeId"));
                }
                if(params.hasKey("modelTypeSn")) {
                    i.putExtra("modelTypeSn", params.getString("modelTypeSn"));
                }
                if(params.hasKey("brandSn")) {
                    i.putExtra("brandSn", params.getString("brandSn"));
                }
                if(params.hasKey("brandType")) {
                    i.putExtra("brandType", params.getString("brandType"));
                }
                if(params.hasKey("token")) {
                    i.putExtra("token", params.getString("token"));
                }
                if(params.hasKey("ccdtHost")) {
                    i.putExtra("ccdtHost", params.getString("ccdtHost"));
                }
                if(params.hasKey("userFlag")) {
                    i.putExtra("userFlag", params.getInt("userFlag"));
                }
                if(params.hasKey("region")) {
                    i.putExtra("region", params.getString("region"));
                }
                if(params.hasKey("tyHomeId")) {
                    i.putExtra("tyHomeId", params.getString("tyHomeId"));
                }
                if(params.hasKey("doctorId")) {
                    i.putExtra("doctorId", params.getInt("doctorId"));
                }
                if(params.hasKey("type")) {
                    i.putExtra("type", params.getInt("type"));
                }
                //健康数据
                if(params.hasKey("healthMemberId")) {
                    // This stores a long under the same "userId" extra key, replacing any string
                    // userId put earlier; a non-numeric value throws NumberFormatException and the
                    // Promise is rejected.
                    String healthMemberId = params.getString("healthMemberId");
                    i.putExtra("userId", Long.parseLong(healthMemberId));
                }
                if (params.hasKey("ecgData")) {
                    String ecgData = params.getString("ecgData");
                    i.putExtra("ecgData", ecgData);
                }
                if (params.hasKey("locationData")) {
                    String locationData = params.getString("locationData");
                    i.putExtra("locationData", locationData);
                }
                // Iterator.forEachRemaining exists only from API 24, so older devices skip this
                // debug logging but still launch the screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    params.getEntryIterator().forEachRemaining((action) -> {
                        //不在日志中输出token
                        Object value = "token".equals(action.getKey()) ? "***" : action.getValue();
                        Log.d(TAG,"startNativeView : "+classPath+" , "+action.getKey() + " = "+ value);
                    });
                }
                // The new screen is started from the current Activity, so no new-task flag is
                // needed here, unlike openSettings.
                currentActivity.startActivity(i);
                promise.resolve(null);
            } else {
                promise.reject("START_ACTIVITY_ERROR", "current activity is null");
            }
        } catch (Exception e){
            promise.reject("START_ACTIVITY_ERROR",e.getMessage());
        }
    }
    @ReactMethod
    public void setBanScreenshots(boolean isBan) {
        if (context != null) {
            Activity currentActivity = context.getCurrentActivity();
            //判断当前Activity是否关闭或者不存在，防止空指针异常
            if (currentActivity != null && currentActivity.getClass() == MainActivity.class && !currentActivity.isFinishing()) {
                // Window flags are changed on the UI thread because this bridge method runs on a
                // React Native background thread.
                currentActivity.runOnUiThread(() -> {
                    if (isBan) {
                        // FLAG_SECURE stops screenshots and screen recording of this window until
                        // it is cleared.
                        currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    UtilLog.d(TAG, "设置/取消禁止截屏成功");
                });
                // Returning here keeps the failure log below only for the cases where nothing was
                // scheduled.
                return;
            }
        }
        UtilLog.d(TAG, "设置允许/禁止截屏失败，Activity为空/Finish/当前不是MainActivity");

    }

    @ReactMethod
    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //FLAG_ACTIVITY_NEW_TASK 打开新的activity
        context.startActivity(intent);
    }


    //开始扫码
    @ReactMethod
    public void startScan(int scanType, Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject("START_SCAN_ERROR", "扫码失败，请重试");
            return;
        }
        // Only the latest Promise is kept; a second startScan before a result settles the stored
        // one with "" and replaces it.
        if (this.scanPromise != null) {
            this.scanPromise.resolve("");
        }
        this.scanPromise = promise;
        // Guarding on isRegistered avoids the exception EventBus raises when a subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            UtilLog.d(TAG, "注册EventBus");
            EventBus.getDefault().register(this);
        } else {
            UtilLog.d(TAG, "已注册EventBus，无需重复注册");
        }
        Intent intent = new Intent(context, ScanCodeActivity.class).putExtra("scanType", scanType);
        getCurrentActivity().startActivity(intent);
    }

    //停止扫码：关闭扫码页面，待回调的扫码结果为空
    @ReactMethod
    public void stopScan(Promise promise) {
        AppApplication.INSTANCE.finishActivity(ScanCodeActivity.class);
        // The pending scan gets the no-code result, through the path that also leaves the EventBus.
        OnScanResultEvent(new ScanResultEvent(""));
        promise.resolve(null);
    }

    /**
     * MAIN delivery means the Promise is resolved on the Android main thread whatever thread posts
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnScanResultEvent(ScanResultEvent event) {
        String scanResult = event.getScanResult();
        UtilLog.d(TAG, "scanResult = " + scanResult);
        // With no pending Promise the event is ignored and the module stays registered.
        if (scanPromise != null) {
            UtilLog.d(TAG, "回调扫码数据给JS端");
            scanPromise.resolve(scanResult);
            scanPromise = null;
            // Unsubscribing after one result means later scan events are not delivered until
            // startScan registers again.
            EventBus.getDefault().unregister(this);
        }
    }

    @ReactMethod
    public void setAppTheme(boolean isDark) {
        AppThemeEvent appThemeEvent = new AppThemeEvent();
        appThemeEvent.setDarkTheme(isDark);
        // Hands the theme event to the default EventBus with post; nothing is returned
        // to JS.
        EventBus.getDefault().post(appThemeEvent);
    }

    @ReactMethod
    public void appLogin(){
        UtilLog.log(TAG, "appLogin");
        // Login and logout go through the shared JCManager instance obtained from its Companion,
        // so every caller works on the same object.
        JCManager.Companion.getInstance().login();
    }

    @ReactMethod
    public void appLogout(){
        UtilLog.log(TAG, "appLogout");
        JCManager.Companion.getInstance().logout();
    }

    //RN首页加载完毕之后调用
    @ReactMethod
    public void launcherDone(){
        UtilLog.d(TAG, "RN加载完成，进入页面。 是否存在欢迎页 = "+ AppApplication.INSTANCE.hasActivity(SplashActivity.class));
        try {
            MessageEvent event1 = new MessageEvent();
            event1.eventType = MessageEvent.eventCount;
            // The event's type is set to MessageEvent.eventCount before it is passed to the
            // default EventBus as a sticky event; exceptions are only printed.
            EventBus.getDefault().postSticky(event1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //用户信息给原生
    @ReactMethod
    public void refreshUserInfo(String userInfo) {
        //用户信息含token，不输出到日志
        UtilLog.log(TAG, "refreshUserInfo");
        try {
            // Gson maps the JSON string onto UserInfoBean; malformed JSON or a null result throws,
            // and the catch below swallows it with no report to JS.
            UserInfoBean userInfoBean = GsonHelper.INSTANCE.getInstance().fromJson(userInfo, UserInfoBean.class);
            BaseApplication.basePreferences.setUserPhone(userInfoBean.getPhone());
            // The stored value is the phone number with a "p_" prefix, so phone "123" becomes
            // "p_123".
            BaseApplication.basePreferences.setJcAccount("p_" + userInfoBean.getPhone());
            BaseApplication.basePreferences.setUserToken(userInfoBean.getToken());
            BaseApplication.basePreferences.setUserId(userInfoBean.getUserId());
            BaseApplication.basePreferences.setUserAvatar(userInfoBean.getAvatar());
            BaseApplication.basePreferences.setUserNickName(userInfoBean.getNickname());
            // Setters run in order, so an exception midway leaves the earlier values saved and the
            // later ones unchanged.
            HttpServerAddress.setCcdtHost(userInfoBean.getCcdtHost());
            if (sharedPreferencesHelper == null) {
                sharedPreferencesHelper = new SharedPreferencesHelper(context);
            }
            // The token is also written to the shared helper, so it ends up in both the
            // basePreferences store and this module's SharedPreferences.
            sharedPreferencesHelper.put("token", userInfoBean.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
