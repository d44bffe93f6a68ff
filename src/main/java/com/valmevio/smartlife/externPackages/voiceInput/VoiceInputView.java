/*
 * A React Native view built on WaveVoiceView that holds its themed context and a device event
 * emitter, and follows the host's lifecycle. It registers itself for host lifecycle events when
 * constructed, and initDefaults unregisters it. That happens either when the host is destroyed or
 * when its manager drops the view. The pause, resume and layout callbacks only log, and layout
 * first delegates to the superclass.
 */
package com.valmevio.smartlife.externPackages.voiceInput;

import android.annotation.SuppressLint;
import android.util.Log;

import com.valmevio.smartlife.externPackages.voiceInput.audio.WaveVoiceView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

public class VoiceInputView extends WaveVoiceView implements LifecycleEventListener {

    public static String logTag = "VoiceInputView";

    public final static int DEFAULT_VALUE = 9999;

    public ThemedReactContext reactContext = null;
    public DeviceEventManagerModule.RCTDeviceEventEmitter jsEmitter = null;

    public String pendingText = null;

    public boolean isActive = false;

    public VoiceInputView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        // The emitter is fetched once here, so it belongs to the context this view was created
        // with.
        jsEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        reactContext.addLifecycleEventListener(this);
        Log.d(logTag, "new VoiceInputView");
    }

    private WritableMap getJsEventParams(String type, String status, String message){
        WritableMap params = new WritableNativeMap();
        params.putString("type", type);
        params.putString("status", status);
        params.putString("message", message);
        return params;
    }

    public void initDefaults() {
        // Pairs with the registration in the constructor; without it the context would keep
        // calling back into a view that is no longer shown.
        reactContext.removeLifecycleEventListener(this);
    }

    @Override
    public void onHostDestroy() {
        Log.d(logTag, "onHostDestroy");
        initDefaults();
    }

    @Override
    public void onHostPause() {
        Log.d(logTag, "onHostPause");
    }

    @Override
    public void onHostResume() {
        Log.d(logTag, "onHostResume");
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(logTag, "onLayout ! left : " + left + " top : " + top + " right : " + right + " bottom : " + bottom);
    }
}
