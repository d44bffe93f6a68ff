// Stand-in for okhttputils' OkHttpUtils (com.zhy okhttputils, not served): members named as called: e() the instance;
// a/b/c(long, TimeUnit) connect/read/write timeouts; a(CookieStore) the cookie store, c() gets it; a(String) turns on
// its log under that tag; a(Object) cancels the calls with that tag; d() the main-thread handler; b()/i()/k() start a
// GET, a form POST, a string POST.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.cookie.store.CookieStore;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient client;
    private CookieStore cookieStore = new MemoryCookieStore();
    private Handler delivery;
    public String debugTag;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder().cookieJar(jar()).build();
    }

    public static synchronized OkHttpUtils e() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    private CookieJar jar() {
        return new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.add(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookieStore.get(url);
            }
        };
    }

    public OkHttpClient client() {
        return client;
    }

    public OkHttpUtils a(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils b(long timeout, TimeUnit unit) {
        client = client.newBuilder().readTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils c(long timeout, TimeUnit unit) {
        client = client.newBuilder().writeTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils a(CookieStore store) {
        cookieStore = store;
        return this;
    }

    public CookieStore c() {
        return cookieStore;
    }

    public OkHttpUtils a(String tag) {
        debugTag = tag;
        return this;
    }

    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public synchronized Handler d() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public static GetBuilder b() {
        return new GetBuilder();
    }

    public static PostFormBuilder i() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder k() {
        return new PostStringBuilder();
    }
}
