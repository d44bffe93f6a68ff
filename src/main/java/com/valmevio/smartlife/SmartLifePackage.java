/*
 * The app's React Native package: every native module and view manager that JS calls.
 */
package com.valmevio.smartlife;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valmevio.smartlife.externPackages.SignCheck.SignCheckUtilModule;
import com.valmevio.smartlife.externPackages.activityManager.ActivityManagerModule;
import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.valmevio.smartlife.externPackages.aqara.AqaraModule;
import com.valmevio.smartlife.externPackages.airKiss.AirKissModule;
import com.valmevio.smartlife.externPackages.aliPay.AlipayModule;
import com.valmevio.smartlife.externPackages.localStorage.LocalStorageModule;
import com.valmevio.smartlife.externPackages.pushManager.PushManagerModule;
import com.valmevio.smartlife.externPackages.utils.UtilsModule;
import com.valmevio.smartlife.externPackages.voiceInput.VoiceInputModule;
import com.valmevio.smartlife.externPackages.voiceInput.VoiceInputViewManager;
import com.valmevio.smartlife.externPackages.tuya.TuyaCameraViewManager;
import com.valmevio.smartlife.externPackages.tuya.TuyasmartModule;
import com.valmevio.smartlife.externPackages.baidu.XiaoDuModule;
import com.valmevio.smartlife.externPackages.EZWiFiConfig.EZWiFiConfigManagerModule;
import com.valmevio.smartlife.externPackages.jovision.JovisionModule;
import com.valmevio.smartlife.externPackages.jovision.JovisionViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * React Native asks this package for its native modules and view managers when it builds its
 * instance; a module or view manager not listed here can't be reached from JS.
 */
public class SmartLifePackage implements ReactPackage {

    /**
     * Each call makes new module instances.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module gets the same ReactApplicationContext, and JS finds each module by the name
        // its getName() returns, so the names must differ; their order in this list changes
        // nothing.
        return Arrays.<NativeModule>asList(
                new ActivityManagerModule(reactContext),
                new JiaJiaCloudModule(reactContext),
                new AqaraModule(reactContext),
                new LocalStorageModule(reactContext),
                new SignCheckUtilModule(reactContext),
                new UtilsModule(reactContext),
                new VoiceInputModule(reactContext),
                new PushManagerModule(reactContext),
                new AirKissModule(reactContext),
                new AlipayModule(reactContext),
                new TuyasmartModule(reactContext),
                new XiaoDuModule(reactContext),
                new EZWiFiConfigManagerModule(reactContext),
                new JovisionModule(reactContext));
    }

    /**
     * Each view manager's getName() is the component name that JS passes to
     * requireNativeComponent; a view manager takes no context here, because React Native hands one
     * in when it creates each view.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Like the module list, this is a fixed-size list built anew on each call.
        return Arrays.<ViewManager>asList(
                new VoiceInputViewManager(),
                new TuyaCameraViewManager(),
                new JovisionViewManager());
    }
}
