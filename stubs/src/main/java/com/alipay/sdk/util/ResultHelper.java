// Stand-in for an Alipay SDK internal (its log): the real SDK is a vendor AAR, not served here.
package com.alipay.sdk.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Logs the SDK's errors and passes each line to the log callback set with setLogCallback (an
 * object with onLog(String), the in-tree com.alipay.sdk.interior.Log.ISdkLogCallback, which this
 * module can't name).
 */
public class ResultHelper {
    private static Object logCallback;

    public static void setLogCallback(Object callback) {
        logCallback = callback;
    }

    public static void log(Throwable throwable) {
        String line = Log.getStackTraceString(throwable);
        Log.e("ResultHelper", line);
        Object callback = logCallback;
        if (callback == null) {
            return;
        }
        try {
            Method onLog = callback.getClass().getMethod("onLog", String.class);
            onLog.setAccessible(true);
            onLog.invoke(callback, line);
        } catch (ReflectiveOperationException e) {
            Log.e("ResultHelper", "log callback failed: " + e);
        }
    }
}
