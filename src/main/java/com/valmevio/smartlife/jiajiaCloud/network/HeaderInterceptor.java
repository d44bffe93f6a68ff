/*
 * Provides one shared instance that builds an OkHttp interceptor adding JSON, version, platform
 * and user headers to every request. The user headers come from CacheUtils; when they cannot be
 * added, the request goes out with only the two JSON headers.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valmevio.smartlife.jiajiaCloud.cache.CacheUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor {
    public static HeaderInterceptor instance;

    /**
     * Double-checked locking: the class lock is taken only while instance is still null, and the
     * second check stops two threads from each creating an instance.
     */
    public static HeaderInterceptor getInstance() {
        if (instance == null) {
            synchronized (HeaderInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * 添加头信息
     *
     * @return 添加头信息拦截器
     */
    public Interceptor createHeaderInterceptor() {
        return new Interceptor() { //创建拦截器
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {

                try {
                    // addHeader appends rather than replaces, so a header already on the request
                    // appears twice. requireNonNull throws when CacheUtils has no user id or user
                    // name, which sends control to the catch block.
                    Request request = chain.request().newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("versionName", "1.0.0")
                            .addHeader("versionCode", "1")
                            .addHeader("sessionId", Objects.requireNonNull(CacheUtils.INSTANCE.getUserId()))
                            .addHeader("UUID", Objects.requireNonNull(CacheUtils.INSTANCE.getUserName()))
                            .addHeader("platform", "android")
                            .build();
                    Log.d("RxHttp", "headers : " + request.headers().toString());

                    return chain.proceed(request);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    // Any other exception in the try lands here, such as one from requireNonNull,
                    // and the request is then sent with just Accept and Content-Type.
                    e.printStackTrace();
                    Request request = chain.request().newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .build();
                    return chain.proceed(request);
                } finally {
                    // chain.request() is the incoming request, so this logs its headers from
                    // before the ones added above.
                    LogUtils.d("Header Console>>" + chain.request().headers().toString());
                }
            }
        };
    }
}
