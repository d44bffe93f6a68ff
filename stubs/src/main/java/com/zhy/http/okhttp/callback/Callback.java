// Stand-in for okhttputils' request callback (com.zhy okhttputils, not served): the members called; parseNetworkResponse
// runs on OkHttp's thread, the others on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    public void inProgress(float progress) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);
}
