// Stand-in for React Native's UiThreadUtil: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    private static Handler mainHandler;

    /** Posts the runnable to the main looper, as React Native does (even when called on it). */
    public static void runOnUiThread(Runnable runnable) {
        synchronized (UiThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
