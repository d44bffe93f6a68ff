// Stand-in for okhttputils' PostStringBuilder (see OkHttpUtils): url, tag, string content and its media type, named as the app calls them.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private static final MediaType PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private Object tag;
    private String content = "";
    private MediaType mediaType = PLAIN;

    /** url(url). */
    public PostStringBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** tag(tag). */
    public PostStringBuilder a(Object tag) {
        this.tag = tag;
        return this;
    }

    /** content(text): the request body. */
    public PostStringBuilder b(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** build(). */
    public RequestCall a() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(RequestBody.create(mediaType, content)).build());
    }
}
