// Stand-in for the Tuya SDK's SafeHandler (closed SDK, not served): a Handler whose callback is dropped on destroy, so late answers reach no dead page.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    private volatile Handler.Callback callback;

    public SafeHandler(Handler.Callback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback c = callback;
        if (c != null) {
            c.handleMessage(msg);
        }
    }

    public void destroy() {
        callback = null;
        removeCallbacksAndMessages(null);
    }
}
