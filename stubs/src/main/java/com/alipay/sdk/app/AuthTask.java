// Stand-in for the Alipay SDK's AuthTask: the real SDK is a vendor AAR, not served here, that asks the Alipay wallet to authorise the app; this one never authorises.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/** Authorises with an auth info string; answers cancelled (6001) for a well-formed one, 4000 for a malformed one. */
public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return OrderParams.answer(OrderParams.parse(authInfo), "app_id", "pid", "target_id", "sign");
    }
}
