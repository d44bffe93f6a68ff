// Stand-in for okhttputils' RequestCall (see OkHttpUtils): per-request timeouts and execute, named as the app calls them.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** One built request; execute sends it on OkHttp's dispatcher and reports on the main thread. */
public class RequestCall {
    private final Request request;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** readTimeOut(ms). */
    public RequestCall a(long millis) {
        readTimeOut = millis;
        return this;
    }

    /** writeTimeOut(ms). */
    public RequestCall b(long millis) {
        writeTimeOut = millis;
        return this;
    }

    /** connTimeOut(ms). */
    public RequestCall c(long millis) {
        connTimeOut = millis;
        return this;
    }

    /** execute(callback): a reply other than 2xx, or no reply, is an error, as in the library. */
    public <T> void b(final Callback<T> callback) {
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        final int id = 0;
        builder.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.getInstance().deliver(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed , reponse's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getInstance().deliver(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    OkHttpUtils.getInstance().deliver(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
