// Stand-in for React Native's ReactContextBaseJavaModule: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

/** Base of the app's native modules: holds the context they were made with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected @Nullable final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}
