// Stand-in for okhttputils' request builders' common part (com.zhy okhttputils, not served): members named as called:
// a(String) url, a(Object) tag, a(Map) params, a(key, value) one param, b(Map) headers, b(name, value) one header,
// a() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> params = new LinkedHashMap<>();
    protected Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T a(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T b(String name, String value) {
        headers.put(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T b(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    protected Request.Builder start() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        return builder;
    }

    public abstract RequestCall a();
}
