// Stand-in for okhttputils' RequestCall (com.zhy okhttputils, not served): connTimeOut/readTimeOut/writeTimeOut(long) set
// the timeouts of this call, execute(Callback) runs it asynchronously (answers on the main thread), execute() runs it
// synchronously, cancel() cancels it, getOkHttpRequest() is the request.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private long connect, read, write;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connectTimeoutMs) {
        connect = connectTimeoutMs;
        return this;
    }

    public RequestCall readTimeOut(long readTimeoutMs) {
        read = readTimeoutMs;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeoutMs) {
        write = writeTimeoutMs;
        return this;
    }

    public OkHttpRequest getOkHttpRequest() {
        return new OkHttpRequest(request);
    }

    private synchronized Call call() {
        if (call == null) {
            OkHttpClient.Builder builder = OkHttpUtils.getInstance().client().newBuilder();
            if (connect > 0) builder.connectTimeout(connect, TimeUnit.MILLISECONDS);
            if (read > 0) builder.readTimeout(read, TimeUnit.MILLISECONDS);
            if (write > 0) builder.writeTimeout(write, TimeUnit.MILLISECONDS);
            call = builder.build().newCall(request);
        }
        return call;
    }

    public Response execute() throws IOException {
        return call().execute();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final android.os.Handler main = OkHttpUtils.getInstance().getDelivery();
        // onBefore is posted to the main thread, so it may run after the request has gone out,
        // whereas the library calls it directly on the calling thread before enqueueing.
        main.post(callback::onBefore);
        call().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> {
                    callback.onError(c, e);
                    callback.onAfter();
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response's code is : " + response.code());
                        main.post(() -> {
                            callback.onError(c, e);
                            callback.onAfter();
                        });
                        return;
                    }
                    Object parsed = callback.parseNetworkResponse(response);
                    main.post(() -> {
                        callback.onResponse(parsed);
                        callback.onAfter();
                    });
                } catch (Exception e) {
                    main.post(() -> {
                        callback.onError(c, e);
                        callback.onAfter();
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        call().cancel();
    }
}
