// Stand-in for okhttputils' request builders' common part (com.zhy okhttputils, not served): url, tag, params,
// addParams(key, value) one param, headers, addHeader(name, value) one header, build() builds the call.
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
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        headers.put(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    /**
     * Headers with a null value are silently skipped here, whereas the library hands every header
     * to OkHttp's Headers.Builder, which rejects a null value with an exception.
     */
    protected Request.Builder start() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        return builder;
    }

    public abstract RequestCall build();
}
