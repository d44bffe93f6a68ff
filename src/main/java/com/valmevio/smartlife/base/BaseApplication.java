/*
 * The app's Application. It backs the helper library's AppApplication (activity list and
 * callbacks), holds the preferences every screen reads through the static basePreferences, and
 * hosts React Native: the host lists the app's modules through SmartLifePackage, and the main
 * component's root view is preloaded here so that the JS home page is running before MainActivity
 * opens (SplashActivity waits for JS to call NativeUtils.launcherDone).
 */
package com.valmevio.smartlife.base;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.valmevio.smartlife.BuildConfig;
import com.valmevio.smartlife.MainActivity;
import com.valmevio.smartlife.RNRootViewPreLoader;
import com.valmevio.smartlife.SmartLifePackage;
import com.valmevio.smartlife.wear.videocall.JCManager;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;

import java.util.Collections;
import java.util.List;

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
        JCManager.Companion.getInstance().initialize(this);
        com.health.topway.Health.getInstance().init(this);
        RNRootViewPreLoader.preloadRootView(this, MainActivity.MAIN_COMPONENT);
    }
}
