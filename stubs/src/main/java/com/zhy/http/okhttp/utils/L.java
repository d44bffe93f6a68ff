// Stand-in for okhttputils' log helper (com.zhy okhttputils, not served).
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    public static final String TAG = "OkHttpUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
