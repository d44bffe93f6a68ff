/*
 * Exposes JovisionView to React Native as a native view named "JovisionView". The "fullscreen"
 * prop is passed straight to the view, and the commands "controlPlay" and "snapshot" reach
 * receiveCommand by the ids that getCommandsMap assigns, so the map and the switch must stay in
 * step. Every JovisionView.Events value is exported as a direct event. When React drops a view,
 * the player is cleaned up only after the base class has done its own teardown.
 */
package com.valmevio.smartlife.externPackages.jovision;

import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JovisionViewManager extends SimpleViewManager<JovisionView> {
    public static final String TAG = JovisionViewManager.class.getSimpleName();
    public static final int COMMAND_CONTROL_PLAY = 1;
    public static final int COMMAND_SNAPSHOT = 2;

    public JovisionViewManager(){

    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // receiveCommand switches on these ids. A name added here without a matching case is
        // accepted but does nothing.
        Map<String, Integer> commandArray = new HashMap<>();
        commandArray.put("controlPlay", COMMAND_CONTROL_PLAY);
        commandArray.put("snapshot", COMMAND_SNAPSHOT);
        return commandArray;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Each event registers under its own toString() text, so JavaScript uses the same name for
        // the event and its handler prop.
        for (JovisionView.Events event : JovisionView.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();

    }
    @ReactProp(name = "fullscreen")
    public void setFullscreen(JovisionView view,boolean fullscreen){
        view.setFullscreen(fullscreen);
    }


    @Override
    public JovisionView createViewInstance(ThemedReactContext reactContext) {
        return new JovisionView(reactContext);
    }

    @Override
    public void onDropViewInstance(JovisionView view) {
        super.onDropViewInstance(view);
        view.cleanupPlayer();
    }

    @Override
    public void receiveCommand(JovisionView view, int commandId, @Nullable ReadableArray args) {
        if (view == null) {
            throw new AssertionError();
        }
        Log.d(TAG,"receiveCommand : "+commandId);
        switch (commandId){
            case COMMAND_CONTROL_PLAY:
                // Only the first element of args is read, and it must be a map. Any further
                // elements are ignored.
                view.executeCommand(args.getMap(0));
                break;
            case COMMAND_SNAPSHOT:
                view.captureSnapshot(true);
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return "JovisionView";
    }

}
