/*
 * Receives the reply of an OkHttpUtils request, on the main thread, with the tag the request was
 * sent with: onSuccess with the reply's JSON text, onError with the reply of an HTTP error, and
 * onFailure when no reply came (the request and the exception).
 */
package com.valmevio.smartlife.net;

import okhttp3.Request;

public interface OnResponseListener {
    void onSuccess(String tag, Object json);

    void onError(String tag, Object error);

    void onFailure(String tag, Request request, Exception e);
}
