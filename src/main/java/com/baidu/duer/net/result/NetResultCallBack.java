/*
 * The stages of one request (by its request code): before, progress, the time the answer arrived,
 * success (from the cache or the network) or error, after.
 */
package com.baidu.duer.net.result;

public abstract class NetResultCallBack<T> {

    public void doBefore(int requestCode) {
    }

    public void doProgress(int requestCode, int percent) {
    }

    public void arrivedResponseTime(long receivedAtMillis) {
    }

    public abstract void doSuccess(int requestCode, boolean isFromCache, T result);

    public abstract void doError(int requestCode, int code, String msg);

    public void doAfter(int requestCode) {
    }
}
