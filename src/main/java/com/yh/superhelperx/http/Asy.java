/*
 * Base of the library's HTTP requests. A request class names its server with @HttpServer (or the
 * run-time HttpServerAddress host wins when set) and its path with @HttpInlet, and its own instance
 * fields (those declared below the library's classes; static, synthetic and null ones skipped) are
 * what it sends, in the form each subclass gives them. execute sends it on OkHttp's threads; the
 * reply's headers go to parserHeaders and its JSON object to parser, off the main thread; then, on
 * the main thread, the callback gets onSuccess with the reply's "message" (or "msg"), or onFail on
 * an HTTP error, an IO error or a reply that can't be parsed, and onEnd last. reload sends the
 * request again as last executed.
 */
package com.yh.superhelperx.http;

import android.content.Context;

import com.yh.superhelperx.http.note.HttpInlet;
import com.yh.superhelperx.http.note.HttpServer;
import com.yh.superhelperx.util.UtilApp;
import com.yh.superhelperx.util.UtilLog;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Asy<T> {
    private static final Set<Class<?>> LIBRARY_CLASSES = new HashSet<Class<?>>(Arrays.asList(
            Asy.class, AsyGet.class, AsyPost.class, AsyPostForm.class, AsyPostJson.class));

    public AsyCallBack<T> asyCallBack;
    public Map<String, String> headers = new LinkedHashMap<>();
    public Context context;
    public boolean showLoading = true;
    public int type;

    public Asy(AsyCallBack<T> asyCallBack) {
        this.asyCallBack = asyCallBack;
    }

    /**
     * Adds a request header; a null value is not sent.
     */
    public void header(String key, String value) {
        headers.put(key, value);
    }

    public void execute() {
        execute(true);
    }

    public void execute(boolean showLoading) {
        execute(showLoading, 0);
    }

    public void execute(boolean showLoading, int type) {
        this.context = null;
        this.showLoading = showLoading;
        this.type = type;
        send();
    }

    /**
     * As execute(showLoading), with the loading indicator over the given context when it is an
     * activity.
     */
    public void execute(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        this.type = 0;
        send();
    }

    public void reload() {
        send();
    }

    /**
     * Turns the reply into the callback's type; the default gives null.
     */
    public T parser(JSONObject json) throws Exception {
        return null;
    }

    public void parserHeaders(Headers headers) {
    }

    /**
     * The request carrying the fields, as this kind of Asy sends them.
     */
    public abstract Request.Builder request(String url, Map<String, Object> fields) throws Exception;

    public String url() {
        String server = HttpServerAddress.ccdtHost;
        if (server == null || server.isEmpty()) {
            HttpServer httpServer = getClass().getAnnotation(HttpServer.class);
            server = httpServer == null ? "" : httpServer.value();
        }
        HttpInlet httpInlet = getClass().getAnnotation(HttpInlet.class);
        String path = httpInlet == null ? "" : httpInlet.value();
        if (server.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        }
        return server + path;
    }

    /**
     * The instance fields of the request's own classes, superclass fields first.
     */
    public Map<String, Object> fields() throws IllegalAccessException {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> cls = getClass(); cls != null && !LIBRARY_CLASSES.contains(cls); cls = cls.getSuperclass()) {
            classes.add(0, cls);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    fields.put(field.getName(), value);
                }
            }
        }
        return fields;
    }

    private void send() {
        final Http http = Http.getInstance();
        if (showLoading) {
            http.showLoading(context);
        }
        Request request;
        try {
            Request.Builder builder = request(url(), fields());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            request = builder.build();
        } catch (Exception e) {
            UtilLog.error("Asy", "request not built: " + getClass().getName(), e);
            deliver(false, "请求参数错误", null);
            return;
        }
        http.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UtilLog.error("Asy", call.request().url(), e);
                deliver(false, "网络连接异常", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String toast = null;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(body);
                        toast = message(json);
                    } catch (Exception notJson) {
                    }
                    parserHeaders(response.headers());
                    if (!response.isSuccessful()) {
                        deliver(false, toast != null ? toast : "HTTP " + response.code(), null);
                    } else if (json == null) {
                        deliver(false, "数据解析异常", null);
                    } else {
                        deliver(true, toast, parser(json));
                    }
                } catch (Exception e) {
                    UtilLog.error("Asy", "reply not handled: " + call.request().url(), e);
                    deliver(false, toast != null ? toast : "数据解析异常", null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String message(JSONObject json) {
        for (String key : new String[]{"message", "msg"}) {
            if (json.has(key) && !json.isNull(key)) {
                return json.optString(key);
            }
        }
        return null;
    }

    private void deliver(final boolean success, final String toast, final T t) {
        UtilApp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (showLoading) {
                    Http.getInstance().dismissLoading();
                }
                if (asyCallBack == null) {
                    return;
                }
                try {
                    if (success) {
                        asyCallBack.onSuccess(toast, type, t);
                    } else {
                        asyCallBack.onFail(toast, type);
                    }
                } finally {
                    asyCallBack.onEnd(toast, type);
                }
            }
        });
    }
}
