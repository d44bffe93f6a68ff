// Stand-in for React Native's ThemedReactContext: the real one is tied to the native bridge, which can't run on the JVM.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/**
 * The context views are made with: base is the activity (for its theme); the JS side, lifecycle
 * listeners and current activity are those of the application context.
 */
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        CatalystInstance instance = reactApplicationContext.getCatalystInstance();
        if (instance != null) {
            initializeWithInstance(instance);
        }
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        reactApplicationContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        reactApplicationContext.removeLifecycleEventListener(listener);
    }

    @Override
    public boolean hasCurrentActivity() {
        return reactApplicationContext.hasCurrentActivity();
    }

    @Override
    public @Nullable Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
