/*
 * Lazily created shared client that sends POST and GET requests through OkHttpUtils and reports
 * the result to a ResultCallback. Each method builds its request in one chain and hands it a
 * StringCallback that turns the library's result into onSuccess or onError. A null callback is
 * allowed, and the result is then dropped. Both methods return before the request completes.
 */
package com.health.topway.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Description: 包含两个get和post的网络请求
 */

public class HttpClient {

    public static HttpClient instance;

    /** When set (e.g. "http://127.0.0.1:8887"), requests go to this origin instead of the one in their URL. */
    public static String server;

    /**
     * The first call creates the instance under the class lock, with the null test repeated inside
     * the lock so that two threads racing past the outer test still create only one. Every later
     * call returns that same object.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public <T> void sendPost(final Object TAG, String url, String json, final ResultCallback callback){
        url = server == null ? url : url.replaceFirst("^https?://[^/]+", server);
        // The JSON body is sent with the media type application/json and UTF-8 charset. The values
        // 10 * 1000 and 20 * 1000 are 10000 and 20000.
        OkHttpUtils.postString().url(url).tag(this).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().connTimeOut(10 * 1000).writeTimeOut(20 * 1000)
                .execute(new StringCallback(){
                    @Override
                    public void onResponse(String response, int id) {
                        if(callback != null){
                            callback.onSuccess(id, response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null){
                            // Only the exception's text reaches the caller, so its type and the
                            // Call are lost.
                            callback.onError(id, e.toString());
                        }
                    }
                });
    }

    public <T> void sendGet(final Object TAG, String url, String json, final ResultCallback callback){
        url = server == null ? url : url.replaceFirst("^https?://[^/]+", server);
        GetBuilder builder = OkHttpUtils.get();
        builder.url(url);
        // The JSON string is given to the builder under the key "json" only when it is non-null. A
        // null json therefore sends the request with no such entry rather than failing.
        if (json != null) {
            builder.addParams("json", json);
        }
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .tag(TAG).build().connTimeOut(10 * 1000).readTimeOut(20 * 1000).execute(new StringCallback(){
            @Override
            public void onResponse(String response, int id) {
                if (callback != null){
                    callback.onSuccess(id, response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null){
                    callback.onError(id, e.toString());
                }
            }
        });
    }

}
