// Stand-in for okhttputils' request callback (com.zhy okhttputils, not served): the members called, in the two forms
// the app's callers use (with and without the request id, which is always 0 here); each form hands on to the other, so a
// callback overrides one of them. parseNetworkResponse runs on OkHttp's thread, the others on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public void inProgress(float progress) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public T parseNetworkResponse(Response response) throws Exception {
        return parseNetworkResponse(response, 0);
    }

    public T parseNetworkResponse(Response response, int id) throws Exception {
        throw new UnsupportedOperationException("the callback parses no response");
    }

    public void onError(Call call, Exception e) {
        onError(call, e, 0);
    }

    public void onError(Call call, Exception e, int id) {
    }

    public void onResponse(T response) {
        onResponse(response, 0);
    }

    public void onResponse(T response, int id) {
    }
}
