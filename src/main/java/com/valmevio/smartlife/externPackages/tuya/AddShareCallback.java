/*
 * Last step of the sharing chain: it reaches the original promise through its two parent links and
 * resolves it with 0 when addShare succeeds, or rejects it with the SDK's error code and message.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

public class AddShareCallback implements ITuyaResultCallback<SharedUserInfoBean> {
    public final UserShareInfoCallback parent;
    
    public AddShareCallback(UserShareInfoCallback parent) {
        this.parent= parent;
    }
    
    @Override
    public void onSuccess(SharedUserInfoBean issueUserBeen) {
        Log.i(this.parent.parent.module.TAG, "shareTuyaSubDevice_. addShare OK");
        this.parent.parent.promise.resolve(0);
    }
    
    @Override
    public void onError(String errorCode, String errorMsg) {
        Log.e(this.parent.parent.module.TAG, "shareTuyaSubDevice_. addShare error:" + errorCode + ", " + errorMsg);
        this.parent.parent.promise.reject(errorCode, errorMsg);
    }
}
