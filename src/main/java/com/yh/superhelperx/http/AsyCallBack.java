/*
 * The outcome of an Asy request, on the main thread: onSuccess with the reply's message, the type
 * given to execute and the parsed reply, or onFail with a message; onEnd follows either one.
 */
package com.yh.superhelperx.http;

public abstract class AsyCallBack<T> {

    public void onSuccess(String toast, int type, T t) {
    }

    public void onFail(String toast, int type) {
    }

    public void onEnd(String toast, int type) {
    }
}
