/*
 * Logging for the SDK at a settable level (Android's levels: 2 verbose ... 6 error, 7 none), error
 * reports, and Base64 of byte data.
 */
package cn.com.broadlink.base;

import android.util.Base64;
import android.util.Log;

public class BLCommonTools {
    public static final String TAG = "BLLet";
    public static int logLevel = Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void handleError(Throwable e) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    /** Base64 without line breaks; null gives null. */
    public static String encodeBytes(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
