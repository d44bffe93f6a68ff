// Stand-in for the DuerOS account library (Baidu sign-in through SAPI's passport pages, which can't be reached here): a plain sign-in.
package com.baidu.dueros.libaccount;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.dueros.libaccount.bean.OauthResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * login starts a session on this phone, a BDUSS it keeps in its preferences and, as the passport's
 * web login does, in the ".baidu.com" BDUSS cookie; logout ends it. oauth and storeOauthResponse go
 * to the DuerOS device endpoints (saiya/device/oauth and storeAuthToken) on the host
 * Config.setWifiConfigDebugUrl points at. The library is built on the app's DuerOS common code, and
 * this one is compiled before the app: it reaches Config.wifiConfigHost and the callbacks (the
 * app's IResponse: onSuccess(T) or onError(long, String)) by name.
 */
public class Account {
    public static final String PREFS = "duer_account";
    private static final String CONFIG_CLASS = "com.baidu.dueros.common.Config";
    private static final String RESPONSE_CLASS = "com.baidu.dueros.common.IResponse";
    private static Account instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;

    public static synchronized Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return getBduss() != null;
    }

    /** The session's BDUSS, null when signed out (or before init). */
    public String getBduss() {
        return prefs == null ? null : prefs.getString("bduss", null);
    }

    /** The access token of the last OAuth answer stored. */
    public String getAccessToken() {
        return prefs == null ? null : prefs.getString("access_token", null);
    }

    /** response: an IResponse&lt;Void&gt;. */
    public void login(Activity activity, Object response) {
        if (prefs == null) {
            error(response, -1, "account not initialized");
            return;
        }
        String bduss = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("bduss", bduss).apply();
        CookieManager.getInstance().setCookie(".baidu.com", "BDUSS=" + bduss);
        success(response, null);
    }

    public void logout() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        CookieManager.getInstance().setCookie(".baidu.com", "BDUSS=; Max-Age=0");
    }

    /** Asks for a token with which the speaker (clientId) acts for this account; response: an IResponse&lt;OauthResponse&gt;. */
    public void oauth(String clientId, final Object response) {
        post(host() + "saiya/device/oauth", new FormBody.Builder().add("client_id", String.valueOf(clientId)).build(),
                new Answer() {
                    @Override
                    public void ok(String body) {
                        OauthResponse oauth = new Gson().fromJson(body, OauthResponse.class);
                        if (oauth == null || oauth.getAccessToken() == null) {
                            Account.error(response, -1, body);
                        } else {
                            success(response, oauth);
                        }
                    }

                    @Override
                    public void error(long code, String message) {
                        Account.error(response, code, message);
                    }
                });
    }

    /** Hands the speaker's token to the cloud for that device, and keeps it as this phone's last token; response: an IResponse&lt;Void&gt;. */
    public void storeOauthResponse(String clientId, String deviceId, final OauthResponse oauth, final Object response) {
        FormBody body = new FormBody.Builder().add("client_id", String.valueOf(clientId)).add("device_id", String.valueOf(deviceId))
                .add("access_token", String.valueOf(oauth.getAccessToken())).add("refresh_token", String.valueOf(oauth.getRefreshToken()))
                .add("expires_in", String.valueOf(oauth.getExpiresIn())).build();
        post(host() + "saiya/device/storeAuthToken", body, new Answer() {
            @Override
            public void ok(String text) {
                if (prefs != null) {
                    prefs.edit().putString("access_token", oauth.getAccessToken()).apply();
                }
                success(response, null);
            }

            @Override
            public void error(long code, String message) {
                Account.error(response, code, message);
            }
        });
    }

    private static String host() {
        try {
            return (String) Class.forName(CONFIG_CLASS).getField("wifiConfigHost").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no DuerOS Config", e);
        }
    }

    private static void success(Object response, Object value) {
        call(response, "onSuccess", new Class<?>[]{Object.class}, value);
    }

    private static void error(Object response, long code, String message) {
        call(response, "onError", new Class<?>[]{long.class, String.class}, code, message);
    }

    private static void call(Object response, String method, Class<?>[] types, Object... args) {
        try {
            Class.forName(RESPONSE_CLASS).getMethod(method, types).invoke(response, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no DuerOS IResponse", e);
        }
    }

    private interface Answer {
        void ok(String body);

        void error(long code, String message);
    }

    // Answers on the main thread; a reply other than 200 is an error with its status.
    private void post(String url, FormBody body, final Answer answer) {
        if (getBduss() == null) {
            main.post(() -> answer.error(401, "not logged in"));
            return;
        }
        Request request = new Request.Builder().url(url).header("Cookie", "BDUSS=" + getBduss()).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> answer.error(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                final String text = r.body() == null ? "" : r.body().string();
                final int code = r.code();
                main.post(() -> {
                    if (code == 200) {
                        answer.ok(text);
                    } else {
                        answer.error(code, text);
                    }
                });
            }
        });
    }
}
