// Stand-in for React Native's RCTEventEmitter JS module: the real one sends view events to JS through the native bridge, which can't run on the JVM.
package com.facebook.react.uimanager.events;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;

/** Got through ReactContext.getJSModule; each event is reported as "event <name> <json>". */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
