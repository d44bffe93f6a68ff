// Stand-in for okhttputils (com.zhy:okhttputils), which no registry serves any more: the same builders over the served OkHttp, members named as the app calls them (it came from a minified build).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point: {@link #b()} starts a GET, {@link #k()} a POST of a string body. Requests run on
 * OkHttp's threads and their callbacks on the main thread, as the library does.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** get(): a GET request builder. */
    public static GetBuilder b() {
        return new GetBuilder();
    }

    /** postString(): a POST whose body is one string. */
    public static PostStringBuilder k() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs a callback on the main thread. */
    public void deliver(Runnable runnable) {
        main.post(runnable);
    }
}
