// Stand-in for okhttputils' request holder (com.zhy okhttputils, not served): getUrl() is the request's URL.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;

public class OkHttpRequest {
    public final Request request;

    OkHttpRequest(Request request) {
        this.request = request;
    }

    /** The request's URL. */
    public String getUrl() {
        return request.url().toString();
    }

    @Override
    public String toString() {
        return request.method() + " " + request.url() + " " + request.headers().toMultimap();
    }

}
