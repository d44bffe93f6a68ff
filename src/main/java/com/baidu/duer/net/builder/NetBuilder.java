/*
 * Defines an abstract fluent builder whose public fields collect the settings for one HTTP
 * request. Subclasses fill the fields through setters that return the builder, and build() hands
 * the filled builder to a RequestInter implementation. Getters read the same fields back. Fields
 * that are never set keep the defaults given here.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.request.RequestInter;
import com.baidu.duer.net.result.NetParser;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 *  构造
 */

public abstract class NetBuilder {
    /**
     * Stays null unless a subclass's params setter is called.
     */
    public Map<String, String> params = null;
    /**
     * Only NetPostBuilder overrides files to fill this list.
     */
    public List<String> filePathList = null;

    public String tag = null;
    public int requestCode = 0;
    public boolean needCache = false;
    /**
     * Neither builder has a setter for this, so it stays false.
     */
    public boolean forceLoadAfterCache;
    public String url = null;
    public NetParser parser = null;
    public Map<String, String> headers;
    public MediaType mediaType;
    public ParamType paramType;
    /**
     * The defaults are 10000 for read, 15000 for write and 10000 for connect. Each applies until
     * its setter is called.
     */
    public int readtimeout = 10*1000;
    public int writetimeout = 15*1000;
    public int connecttimeout = 10*1000;

    /**
     * The one-argument form is the setter; the no-argument headers() below is the getter for the
     * same field.
     */
    public abstract NetBuilder headers(Map<String, String> headers);

    public abstract NetBuilder mediaType(MediaType mediaType);

    public abstract NetBuilder paramType(ParamType paramType);

    /**
     * 连接超时
     * @param timeout
     * @return
     */
    public abstract NetBuilder connectTimeOut(int timeout);

    /**
     * 读超时
     * @param timeout
     * @return
     */
    public abstract NetBuilder readTimeout(int timeout);

    /**
     * 写超时
     * @param timeout
     * @return
     */
    public abstract NetBuilder writeTimeOut(int timeout);

    /**
     * 请求tag
     * @param tag
     * @return
     */
    public abstract NetBuilder tag(String tag);

    /**
     * 请求标识
     * @param requestCode
     * @return
     */
    public abstract NetBuilder requestCode(int requestCode);

    public abstract NetBuilder parser(NetParser parser);

    /**
     * The base version stores nothing and returns null, so chaining after it on a builder that
     * does not override it gives a null reference.
     */
    public NetBuilder files(List<String> filePathList){
        return null;
    }

    public abstract NetBuilder needCache(boolean needCache);

    public abstract NetBuilder url(String url);

    public abstract RequestInter build();

    public String getTag() {
        return tag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }

    public NetParser getParser() {
        return parser;
    }

    public boolean isNeedCache() {
        return needCache;
    }
    public boolean isForceLoadAfterCache() {
        return forceLoadAfterCache;
    }

    /**
     * Returns the map as stored, with no copy, so changes made to it later are visible through
     * this builder.
     */
    public Map<String, String> headers() {
        return this.headers;
    }

    public int getReadtimeout() {
        return readtimeout;
    }

    public int getWritetimeout() {
        return writetimeout;
    }

    public int getConnecttimeout() {
        return connecttimeout;
    }

    public MediaType mediaType() {
        return mediaType;
    }

    public ParamType paramType() {
        return paramType;
    }

}
