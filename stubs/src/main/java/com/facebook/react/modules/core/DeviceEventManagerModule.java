// Stand-in for React Native's DeviceEventManagerModule: the real one sends device events to JS through the native bridge, which can't run on the JVM.
package com.facebook.react.modules.core;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

/**
 * The core module "DeviceEventManager" that ReactInstanceManager registers beside the app's: it
 * sends the hardware back press and deep links to JS, and JS calls invokeDefaultBackPressHandler
 * when it leaves a back press to the activity.
 */
public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
    /** The JS module for app-wide events; got through ReactContext.getJSModule. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }

    private final DefaultHardwareBackBtnHandler backBtnHandler;

    public DeviceEventManagerModule(ReactApplicationContext reactContext, DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        this.backBtnHandler = backBtnHandler;
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    public void emitNewIntentReceived(Uri uri) {
        WritableMap map = Arguments.createMap();
        map.putString("url", uri.toString());
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("url", map);
    }

    @ReactMethod
    public void invokeDefaultBackPressHandler() {
        UiThreadUtil.runOnUiThread(backBtnHandler::invokeDefaultOnBackPressed);
    }

    @Override
    public String getName() {
        return "DeviceEventManager";
    }
}
