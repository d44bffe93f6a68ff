// Stand-in for okhttputils' log helper (com.zhy okhttputils, not served): members named as called (a = e).
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    public static final String TAG = "OkHttpUtils";

    public static void a(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
