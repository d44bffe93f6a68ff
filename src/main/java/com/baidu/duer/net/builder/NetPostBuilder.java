/*
 * Fills the shared NetBuilder fields for a POST request, adds a raw content string and a list of
 * file paths, and passes itself to NetRequestPost on build. All setters except headers return
 * NetPostBuilder, so content, params and files stay reachable in a chain.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.NetRequestPost;
import com.baidu.duer.net.request.RequestInter;
import com.baidu.duer.net.result.NetParser;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 请求构造
 */

public class NetPostBuilder extends NetBuilder {

    /**
     * Body text for the request, set through content(String). It is null until that call.
     */
    public String content;

    public RequestInter build() {
        return new NetRequestPost(this);
    }

    /**
     * The only setter here that returns NetBuilder, so content, params and files must come before
     * it in a chain.
     */
    public NetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public NetPostBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public NetPostBuilder paramType(ParamType paramType) {
        this.paramType = paramType;
        return this;
    }
    public NetPostBuilder connectTimeOut(int connecttimeout) {
        this.connecttimeout = connecttimeout;
        return this;
    }
    public NetPostBuilder readTimeout(int readtimeout) {
        this.readtimeout = readtimeout;
        return this;
    }

    public NetPostBuilder writeTimeOut(int writetimeout) {
        this.writetimeout = writetimeout;
        return this;
    }

    public NetPostBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public NetPostBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public NetPostBuilder needCache(boolean needCache) {
        this.needCache = needCache;
        return this;
    }

    public NetPostBuilder parser(NetParser parser) {
        this.parser = parser;
        return this;
    }

    public NetPostBuilder url(String url) {
        this.url = url;
        return this;
    }

    public NetPostBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }
    /**
     * The one-argument form sets the body; the no-argument content() below reads it back.
     */
    public NetPostBuilder content(String content) {
        this.content = content;
        return this;
    }

    /**
     * Overrides the base files, which returns null, and stores the list by reference in the
     * inherited filePathList.
     */
    public NetPostBuilder files(List<String> filePathList) {
        this.filePathList = filePathList;
        return this;
    }
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Returns null if content(String) was never called.
     */
    public String content(){
        return content;
    }

}
