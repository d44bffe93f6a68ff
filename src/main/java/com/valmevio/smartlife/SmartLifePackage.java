/*
 * The app's React Native package: every native module and view manager that JS calls.
 */
package com.valmevio.smartlife;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valmevio.smartlife.externPackages.activityManager.ActivityManagerModule;
import com.valmevio.smartlife.externPackages.baidu.XiaoDuModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SmartLifePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new ActivityManagerModule(reactContext),
                new XiaoDuModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
