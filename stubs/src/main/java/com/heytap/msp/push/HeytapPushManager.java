// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager: the real SDK is a vendor AAR that talks to the phone's HeyTap push service, and no registry serves it.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Registers the app with the phone's push service. A phone supports HeyTap push when one of the
 * push service apps is installed; the registration id is derived from the app, its key and the
 * phone. Results reach the callback on the main thread, as the SDK delivers them.
 */
public class HeytapPushManager {
    /** register's answer codes: 0 success, others failure. */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_INIT = -2;
    public static final int CODE_NOT_SUPPORTED = 14;
    public static final int CODE_BAD_APP_KEY = 23;

    private static final String[] SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static ICallBackResultService callback;
    private static String registerId;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    /** Whether the phone has the HeyTap push service. */
    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not this one
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultCallback) {
        callback = resultCallback;
        final int code;
        final String id;
        if (appContext == null) {
            code = CODE_NOT_INIT;
            id = null;
        } else if (!isSupportPush(context)) {
            code = CODE_NOT_SUPPORTED;
            id = null;
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            code = CODE_BAD_APP_KEY;
            id = null;
        } else {
            String phone = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = "CN_" + sha256(context.getPackageName() + "|" + appKey + "|" + phone).substring(0, 32);
            code = CODE_SUCCESS;
        }
        registerId = id;
        MAIN.post(() -> resultCallback.onRegister(code, id));
    }

    public static void unRegister() {
        registerId = null;
        ICallBackResultService target = callback;
        if (target != null) {
            MAIN.post(() -> target.onUnRegister(CODE_SUCCESS));
        }
    }

    /** The id of the last successful registration, or null. */
    public static String getRegisterID() {
        return registerId;
    }

    /** The push service would hold the app's messages back; this stand-in sends none. */
    public static void pausePush() {
    }

    public static void resumePush() {
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
