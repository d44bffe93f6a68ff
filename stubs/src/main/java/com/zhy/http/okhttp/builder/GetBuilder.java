// Stand-in for okhttputils' GetBuilder (see OkHttpUtils): url, query parameters, headers and tag, named as the app calls them.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    /** url(url). */
    public GetBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** addParams(key, value): appended to the URL's query. */
    public GetBuilder a(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** addHeader(name, value). */
    public GetBuilder b(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** tag(tag). */
    public GetBuilder a(Object tag) {
        this.tag = tag;
        return this;
    }

    /** build(). */
    public RequestCall a() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder withParams = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            withParams.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(withParams.build()).get().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return new RequestCall(request.build());
    }
}
