/*
 * Holds the result of a synchronous request: the payload of generic type T, and a flag that tells
 * whether it came from cache rather than from an HTTP request.
 */
package com.baidu.duer.net.result;

/**
 * 同步请求返回
 */

public class SyncResponse<T> {

    /**
     * 返回的数据
     */
    public T data;

    /**
     * 是否是缓存数据
     */
    public boolean isCache;   //是否是缓存数据

    /**
     * 返回数据
     */
    public T getData() {
        return data;
    }

    /**
     * 如果为true，表示数据来自缓存，否则是来自http请求
     */
    public boolean isCache() {
        return isCache;
    }

    /**
     * 设置是否来自缓存
     */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setData(T data) {
        this.data = data;
    }
}
