/*
 * Registers TuyaCameraRCTView with React Native as "RCTTuyaCameraView". The "devId" prop goes to
 * the view's setDevId, and the "controlPlay" and "controlStop" commands go to its executeCommand.
 * Dropping a view releases its camera after the base teardown.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class TuyaCameraViewManager extends SimpleViewManager<TuyaCameraRCTView> {
    public static String TAG = "TuyaCameraViewManager";
    public static final String REACT_CLASS = "RCTTuyaCameraView";
    public static final int COMMAND_CONTROL_PLAY = 1;
    public static final int COMMAND_CONTROL_STOP = 2;

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandArray = new HashMap<>();
        // Both ids end in the same executeCommand call, so the "type" key of the argument map, not
        // the command id, decides between play and stop.
        commandArray.put("controlPlay", COMMAND_CONTROL_PLAY);
        commandArray.put("controlStop", COMMAND_CONTROL_STOP);
        return commandArray;
    }

    @ReactProp(name = "devId")
    public void setDevId(TuyaCameraRCTView view, @Nullable String devId) {
        Log.d(TAG, "setDevId : " + devId);
        // A null id is passed through unchanged, and the view then reports an InitData failure to
        // JavaScript.
        view.setDevId(devId);
    }

    @Override
    public TuyaCameraRCTView createViewInstance(ThemedReactContext reactContext) {
        return new TuyaCameraRCTView(reactContext);
    }

    @Override
    public void receiveCommand(TuyaCameraRCTView view, int commandType, @Nullable ReadableArray args) {
        if (view == null) {
            throw new AssertionError();
        }
        Log.d(TAG, "receiveCommand : " + commandType);
        // Only the first element of args is read, as a map, for either command.
        switch (commandType) {
            case COMMAND_CONTROL_STOP:
                view.executeCommand(args.getMap(0));
                break;
            case COMMAND_CONTROL_PLAY:
                view.executeCommand(args.getMap(0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDropViewInstance(TuyaCameraRCTView view) {
        super.onDropViewInstance(view);
        // Stops any preview, destroys the P2P object and unregisters the view's lifecycle
        // listener, so none of them outlives the React view.
        view.releaseCamera();

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
