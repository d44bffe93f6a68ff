// Stand-in for the Juphoon cloud SDK's client: the real SDK is a vendor library with native code, in no registry. The cloud is not rebuilt: a login with a non-empty account succeeds.
package com.juphoon.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** A client of the call cloud: created with an app key, then logged in and out. */
public class JCClient {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;
    public static final int REASON_NONE = 0;
    public static final int REASON_AUTH = 3;

    /** Options of create; none are read. */
    public static class CreateParam {
    }

    /** Options of login; none are read. */
    public static class LoginParam {
    }

    final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    private final JCClientCallback callback;
    private int state = STATE_NOT_INIT;
    private String userId = "";

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Returns null without an app key or callback, as the SDK refuses to start then. */
    public static JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam param) {
        if (context == null || callback == null || TextUtils.isEmpty(appKey)) {
            return null;
        }
        JCClient client = new JCClient(context, callback);
        client.state = STATE_IDLE;
        return client;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    /** Reports the result through onLogin on the main thread; false when a login can't start. */
    public boolean login(String account, String password, LoginParam param) {
        if (state != STATE_IDLE) {
            return false;
        }
        setState(STATE_LOGINING);
        main.post(() -> {
            boolean ok = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
            if (ok) {
                userId = account;
            }
            setState(ok ? STATE_LOGINED : STATE_IDLE);
            callback.onLogin(ok, ok ? REASON_NONE : REASON_AUTH);
        });
        return true;
    }

    public boolean logout() {
        if (state != STATE_LOGINED) {
            return false;
        }
        setState(STATE_LOGOUTING);
        main.post(() -> {
            userId = "";
            setState(STATE_IDLE);
            callback.onLogout(REASON_NONE);
        });
        return true;
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        callback.onClientStateChange(newState, old);
    }
}
