/*
 * Stand-in for the DuerOS account library (Baidu sign-in through SAPI's passport pages, which can't
 * be reached here): a plain sign-in. login starts a session on this phone, a BDUSS it keeps in its
 * preferences and, as the passport's web login does, in the ".baidu.com" BDUSS cookie; logout ends
 * it. oauth and storeOauthResponse go to the DuerOS device endpoints (saiya/device/oauth and
 * storeAuthToken) on the host Config.setWifiConfigDebugUrl points at.
 */
package com.baidu.dueros.libaccount;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.IResponse;
import com.baidu.dueros.libaccount.bean.OauthResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Account {
    public static final String PREFS = "duer_account";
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

    public void login(Activity activity, IResponse<Void> response) {
        if (prefs == null) {
            response.onError(-1, "account not initialized");
            return;
        }
        String bduss = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("bduss", bduss).apply();
        CookieManager.getInstance().setCookie(".baidu.com", "BDUSS=" + bduss);
        response.onSuccess(null);
    }

    public void logout() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        CookieManager.getInstance().setCookie(".baidu.com", "BDUSS=; Max-Age=0");
    }

    /** Asks for a token with which the speaker (clientId) acts for this account. */
    public void oauth(String clientId, final IResponse<OauthResponse> response) {
        post(Config.wifiConfigHost + "saiya/device/oauth", new FormBody.Builder().add("client_id", String.valueOf(clientId)).build(),
                new Answer() {
                    @Override
                    public void ok(String body) {
                        OauthResponse oauth = new Gson().fromJson(body, OauthResponse.class);
                        if (oauth == null || oauth.getAccessToken() == null) {
                            response.onError(-1, body);
                        } else {
                            response.onSuccess(oauth);
                        }
                    }

                    @Override
                    public void error(long code, String message) {
                        response.onError(code, message);
                    }
                });
    }

    /** Hands the speaker's token to the cloud for that device, and keeps it as this phone's last token. */
    public void storeOauthResponse(String clientId, String deviceId, final OauthResponse oauth, final IResponse<Void> response) {
        FormBody body = new FormBody.Builder().add("client_id", String.valueOf(clientId)).add("device_id", String.valueOf(deviceId))
                .add("access_token", String.valueOf(oauth.getAccessToken())).add("refresh_token", String.valueOf(oauth.getRefreshToken()))
                .add("expires_in", String.valueOf(oauth.getExpiresIn())).build();
        post(Config.wifiConfigHost + "saiya/device/storeAuthToken", body, new Answer() {
            @Override
            public void ok(String text) {
                if (prefs != null) {
                    prefs.edit().putString("access_token", oauth.getAccessToken()).apply();
                }
                response.onSuccess(null);
            }

            @Override
            public void error(long code, String message) {
                response.onError(code, message);
            }
        });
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
