// Stand-in for the EZVIZ SDK's LogUtil: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.util;

import android.util.Log;

/** The SDK's log helper: writes to the Android log. */
public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
