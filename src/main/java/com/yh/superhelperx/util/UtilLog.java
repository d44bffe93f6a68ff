/*
 * Logging through android.util.Log. Every method takes a tag and any object as the message (null
 * is logged as "null"); log, d, debug, logMessage and logObject write at debug level, info and i at
 * info level, error at error level with the throwable's stack trace.
 */
package com.yh.superhelperx.util;

import android.util.Log;

public class UtilLog {

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, Object message) {
        log(tag, message);
    }

    public static void debug(String tag, Object message) {
        log(tag, message);
    }

    public static void logMessage(String tag, Object message) {
        log(tag, message);
    }

    public static void logObject(String tag, Object object) {
        log(tag, object);
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, Object message) {
        info(tag, message);
    }

    public static void error(String tag, Object message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
