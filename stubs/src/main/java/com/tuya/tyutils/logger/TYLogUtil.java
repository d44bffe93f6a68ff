// Stand-in for Tuya's tyutils logger (closed library, not served): logs to Android's log.
package com.tuya.tyutils.logger;

import android.util.Log;

public final class TYLogUtil {
    private TYLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
