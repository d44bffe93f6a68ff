/*
 * The app's Application. It backs the helper library's AppApplication (activity list and
 * callbacks), holds the preferences every screen reads through the static basePreferences, and
 * hosts React Native: the host lists the app's modules through SmartLifePackage, and the main
 * component's root view is preloaded here so that the JS home page is running before MainActivity
 * opens (SplashActivity waits for JS to call NativeUtils.launcherDone).
 */
package com.valmevio.smartlife.base;

import android.os.Build;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.tencent.mmkv.MMKV;
import com.valmevio.smartlife.BuildConfig;
import com.valmevio.smartlife.DebuggerUtils;
import com.valmevio.smartlife.MainActivity;
import com.valmevio.smartlife.RNRootViewPreLoader;
import com.valmevio.smartlife.SmartLifePackage;
import com.valmevio.smartlife.jiajiaCloud.network.HeaderInterceptor;
import com.valmevio.smartlife.wear.videocall.JCManager;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;
import com.videogo.openapi.EZOpenSDK;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

public class BaseApplication extends AppApplication implements ReactApplication {
    /**
     * Set in onCreate, before any activity starts.
     */
    public static BasePreferences basePreferences;
    private static BaseApplication applicationInstance;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new SmartLifePackage());
        }
    };

    public static BaseApplication getApplicationInstance() {
        return applicationInstance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = this;
        // BasePreferences reads AppApplication.INSTANCE, which super.onCreate has just set.
        basePreferences = new BasePreferences();
        // The layouts are drawn for a 750 px wide design.
        ScaleScreenHelperFactory.init(750, 1f);
        // The watch map screens' Baidu map SDK: consent, then the context, before any map view inflates.
        SDKInitializer.setAgreePrivacy(this, true);
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        JCManager.Companion.getInstance().initialize(this);
        // utilcodex (its LogUtils logs the NAS requests' headers from I/O threads).
        Utils.init(this);
        // The JiaJia cloud module's cache, and its requests with the user's headers.
        MMKV.initialize(this);
        RxHttpPlugins.init(new OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor.getInstance().createHeaderInterceptor()).build());
        // The health module (its Bluetooth session needs the application).
        com.health.topway.Health.getInstance().init(this);
        // The EZVIZ cameras' SDK (the app has no EZVIZ open platform key of its own to give it).
        EZOpenSDK.initLib(this, "");
        RNRootViewPreLoader.preloadRootView(this, MainActivity.MAIN_COMPONENT);
        // Release builds end the app when it is debugged or traced. Under Robolectric there is no
        // process to watch (Process.myPid() is 0, the debugger check a stub): the guard would only
        // loop, one thread per test, so it is not started there.
        if (!BuildConfig.DEBUG && !"robolectric".equals(Build.FINGERPRINT)) {
            DebuggerUtils.startAntiDebugGuard(this);
        }
    }
}
