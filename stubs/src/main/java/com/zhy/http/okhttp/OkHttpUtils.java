// Stand-in for okhttputils' OkHttpUtils (com.zhy okhttputils, not served): getInstance() the instance;
// setConnectTimeout/setReadTimeout/setWriteTimeout(long, TimeUnit) the timeouts; setCookieStore the cookie store,
// getCookieStore gets it; debug(String) turns on its log under that tag; cancelTag(Object) cancels the calls with that
// tag; getDelivery() the main-thread handler; get()/post()/postString() start a GET, a form POST, a string POST.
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

    public static synchronized OkHttpUtils getInstance() {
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

    public OkHttpUtils setConnectTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils setReadTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().readTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils setWriteTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().writeTimeout(timeout, unit).build();
        return this;
    }

    public OkHttpUtils setCookieStore(CookieStore store) {
        cookieStore = store;
        return this;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Only records the tag: no request logging is switched on, whereas the library's debug turns
     * on its logging under that tag.
     */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        return this;
    }

    public void cancelTag(Object tag) {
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

    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
