/*
 * Provides a single shared object for network setup: it holds the Context and a debug flag, and
 * init hands a CookieStore to OkHttpUtils. Static get and post start new request builders. The
 * other methods pass cancel, cache and cookie work on to NetCachManager and to the cookie store
 * returned by OkHttpUtils.getInstance().getCookieStore().
 */
package com.baidu.duer.net;

import android.content.Context;

import com.baidu.duer.net.builder.NetGetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.cache.NetCachManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * 工具类
 */

public class NetTool {

    public Context context = null;
    public static NetTool instance = null;
    public boolean isDebug = false;

    /**
     * Double-checked locking: the second null check runs under the class lock, so two threads that
     * both see null still create only one instance.
     */
    public static NetTool getInstance() {
        if (instance == null) {
            synchronized (NetTool.class) {
                if (instance == null) {
                    instance = new NetTool();
                }
            }
        }
        return instance;
    }

    public void init(Context context, CookieStore cookieStore) {
        this.context = context;
        OkHttpUtils.getInstance().setCookieStore(cookieStore);
    }

    /**
     * Static and free of shared state, so each call returns a fresh builder and no singleton is
     * needed.
     */
    public static NetGetBuilder get() {
        return new NetGetBuilder();
    }

    public static NetPostBuilder post() {
        return new NetPostBuilder();
    }

    public Context getContext() {
        return context;
    }
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        if (isDebug) {
            OkHttpUtils.getInstance().debug("NetTool");
        }
    }

    /**
     * 取消指定tag
     *
     * @param tag
     */
    public void cancelRequest(String tag) {
        NetCachManager.getInstance().cancelTask(tag);
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * 取消 所有请求
     * @param tag
     */
    public void cancelRequestAll(String tag){
        // Clears every task in the cache manager, then also cancels the given tag through
        // cancelRequest.
        NetCachManager.getInstance().cancelAllTask();
        cancelRequest(tag);
    }

    /**
     * 设置缓存目录
     * @param cacheDir
     */
    public void setNetCachDir(String cacheDir){
        NetCachManager.getInstance().setCachDir(cacheDir);
    }

    /**
     * 清空缓存
     */
    public void clearCatch(){
        NetCachManager.getInstance().clear();
    }

    /**
     * 清空所有Cookies
     */
    public void removeAllCookies(){
      OkHttpUtils.getInstance().getCookieStore().removeAll();
    }

    /**
     * 为指定URL添加cookie
     * @param url
     * @param cookie
     */
    public void addCookies(String url,Map<String,String> cookie){
        // A null or empty map returns at once and never touches the cookie store.
        if (cookie == null || cookie.isEmpty()) {
            return;
        }
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String,String> entry:cookie.entrySet()){
            // A null key or value becomes empty, so the entry "sid" mapped to null is sent as
            // "sid=".
            String key = entry.getKey()!=null?entry.getKey():"";
            String value = entry.getValue()!=null?entry.getValue():"";
            // Each entry is written as a Set-Cookie header line, so that Cookie.parseAll can read
            // it like a server response for this URL.
            builder.add("Set-Cookie",key+"="+value);
        }
        //添加Cookie
        CookieStore  cookieStore = OkHttpUtils.getInstance().getCookieStore();
        List<Cookie> cookies = new ArrayList<>();
        Headers headers = builder.build();
        // URI.create throws IllegalArgumentException on a malformed url. The same URL is parsed
        // again for the store key, so parsing and storing both use one host.
        cookies.addAll(Cookie.parseAll(HttpUrl.get(URI.create(url)),headers));
        cookieStore.add(HttpUrl.get(URI.create(url)),cookies);
    }

}
