/*
 * The app's push registration, on HeyTap push (the only push service the app declares services
 * for). init registers with the phone's push service and keeps the registration id, which
 * getRegistrationId hands to PushManager's JS and to the Tuya device registration, and tells JS
 * through PushManagerModule's onTokenReceivedEvent; release unregisters; enablePush pauses or
 * resumes delivery. HeyTap push has no topics, so subscribe/unsubscribe report an error.
 */
package com.valmevio.smartlife.model;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.valmevio.smartlife.BuildConfig;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.externPackages.pushManager.PushManagerModule;

public class PushManagerHelper {

    /** Each operation reports exactly one of these. */
    public interface OnCompleteCallBack {
        void onSuccess();

        void onError(String message);
    }

    private static String registrationId;

    public static String getRegistrationId() {
        return registrationId;
    }

    public static void init(Context context, final OnCompleteCallBack callBack) {
        HeytapPushManager.init(context, BuildConfig.DEBUG);
        if (!HeytapPushManager.isSupportPush(context)) {
            callBack.onError("push is not supported on this phone");
            return;
        }
        HeytapPushManager.register(context, context.getString(R.string.heytap_push_app_key),
                context.getString(R.string.heytap_push_app_secret), new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        if (responseCode != 0) {
                            callBack.onError("push register failed: " + responseCode);
                            return;
                        }
                        registrationId = registerID;
                        PushManagerModule.sendOnNewTokenEvent(registerID);
                        callBack.onSuccess();
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        // release has already forgotten the id
                    }
                });
    }

    public static void release(Context context, OnCompleteCallBack callBack) {
        if (registrationId == null) {
            callBack.onError("push is not registered");
            return;
        }
        HeytapPushManager.unRegister();
        registrationId = null;
        callBack.onSuccess();
    }

    public static void enablePush(Context context, boolean enable, OnCompleteCallBack callBack) {
        if (registrationId == null) {
            callBack.onError("push is not registered");
            return;
        }
        if (enable) {
            HeytapPushManager.resumePush();
        } else {
            HeytapPushManager.pausePush();
        }
        callBack.onSuccess();
    }

    public static void subscribe(Context context, String topic, OnCompleteCallBack callBack) {
        callBack.onError("HeyTap push has no topics: " + topic);
    }

    public static void unsubscribe(Context context, String topic, OnCompleteCallBack callBack) {
        callBack.onError("HeyTap push has no topics: " + topic);
    }
}
