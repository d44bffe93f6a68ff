/*
 * Fills the shared NetBuilder fields for a GET request and passes itself to NetRequestGet on
 * build. Most setters return NetGetBuilder, so a chain keeps access to params.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequestGet;
import com.baidu.duer.net.request.RequestInter;
import com.baidu.duer.net.result.NetParser;

import java.util.Map;

import okhttp3.MediaType;

/**
 * 请求构造
 */

public class NetGetBuilder extends NetBuilder {

    /**
     * Each call creates a new NetRequestGet from this same builder, so requests built later see
     * any fields changed in between.
     */
    public RequestInter build() {
        return new NetRequestGet(this);
    }

    /**
     * This setter returns NetBuilder, like mediaType and paramType below, so params must be called
     * earlier in a chain.
     */
    public NetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public NetBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public NetBuilder paramType(ParamType paramType) {
        this.paramType = paramType;
        return this;
    }

    public NetGetBuilder connectTimeOut(int connecttimeout) {
        this.connecttimeout = connecttimeout;
        return this;
    }
    public NetGetBuilder readTimeout(int readtimeout) {
        this.readtimeout = readtimeout;
        return this;
    }

    public NetGetBuilder writeTimeOut(int writetimeout) {
        this.writetimeout = writetimeout;
        return this;
    }

    public NetGetBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public NetGetBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public NetGetBuilder needCache(boolean needCache) {
        this.needCache = needCache;
        return this;
    }

    public NetGetBuilder parser(NetParser parser) {
        this.parser = parser;
        return this;
    }

    public NetGetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The map is kept by reference, not copied, so changes to it after this call reach the
     * builder.
     */
    public NetGetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

}
