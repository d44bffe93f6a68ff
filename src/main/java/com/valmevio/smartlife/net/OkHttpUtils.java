/*
 * The SmartHome API client of the older Java screens: one OkHttp client for the app. post posts
 * the parameters as a form to the URL (ConstantHomeLink's URLs), with the user's token in the
 * "token" header, and hands the outcome to the listener on the main thread, tagged with the tag it
 * was sent with.
 */
package com.valmevio.smartlife.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** Null parameter values are sent empty; a null token sends no token header. */
    public void post(final String tag, String url, Map<String, String> params, String token, final OnResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (token != null) {
            builder.header("token", token);
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, tag + " " + request.url() + " failed: " + e);
                mainHandler.post(() -> listener.onFailure(tag, request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    final boolean ok = response.isSuccessful();
                    mainHandler.post(() -> {
                        if (ok) {
                            listener.onSuccess(tag, body);
                        } else {
                            listener.onError(tag, body);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(() -> listener.onFailure(tag, request, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
