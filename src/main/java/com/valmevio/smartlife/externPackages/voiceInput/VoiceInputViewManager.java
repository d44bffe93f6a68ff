/*
 * Registers VoiceInputView with React Native under the name RCTVoiceInputView, creating one view
 * per JavaScript component and releasing its lifecycle listener when the view is dropped. It maps
 * the JavaScript command names to integer ids, but receiveCommand only logs the id it receives,
 * and the devId prop is likewise only logged.
 */
package com.valmevio.smartlife.externPackages.voiceInput;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class VoiceInputViewManager extends SimpleViewManager<VoiceInputView> {

    public static final String REACT_CLASS = "RCTVoiceInputView";//与表现层的名字对应上

    public static String TAG = "VoiceInputViewManager";

    public static final int COMMAND_CONTROL_START_RECORDING = 1;
    public static final int COMMAND_CONTROL_STOP_RECORDING = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // controlPlay maps to 1 and controlStop to 2, so calling controlStop from JavaScript
        // reaches receiveCommand with commandId 2.
        return MapBuilder.of(
                "controlPlay",//RN 中调用的函数名
                COMMAND_CONTROL_START_RECORDING,
                "controlStop",
                COMMAND_CONTROL_STOP_RECORDING);
    }

    @ReactProp(name = "devId")
    public void setDevId(VoiceInputView root, @Nullable String devId) {
        Log.d(TAG, "setDevId : " + devId);
    }

    @Override
    public VoiceInputView createViewInstance(ThemedReactContext reactContext) {
        return new VoiceInputView(reactContext);
    }

    @Override
    public void onDropViewInstance(VoiceInputView view) {
        super.onDropViewInstance(view);
        // Runs after the superclass cleanup and unregisters the view from host lifecycle events.
        view.initDefaults();
    }

    @Override
    public void receiveCommand(VoiceInputView instance, int commandId, @javax.annotation.Nullable ReadableArray args) {
        // A null view fails with AssertionError before anything is logged.
        if (instance == null) {
            throw new AssertionError();
        }
        Log.d(TAG, "receiveCommand : " + commandId);
    }
}
