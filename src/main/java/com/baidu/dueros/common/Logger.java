/*
 * Thin gate over android.util.Log: every call is dropped unless enable is true. enable starts
 * false and is switched by setEnable. The one-argument forms log under the fixed TAG.
 */
package com.baidu.dueros.common;

import android.util.Log;

public class Logger {
    public static final String TAG = "DuerHome";
    public static boolean enable = false;

    public static boolean isEnable() {
        return enable;
    }

    public static void setEnable(boolean enable) {
        Logger.enable = enable;
    }

    public static void d(String tag, String msg) {
        if(enable) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if(enable) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if(enable) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }
}
