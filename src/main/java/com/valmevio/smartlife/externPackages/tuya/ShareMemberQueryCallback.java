/*
 * Handles the first step of sharing a device with another account: from the list of users a device
 * is already shared with, it finds the member whose user name equals the target account and stores
 * that member's id in memberIds[0]. If a member is found, a getUserShareInfo query is started, and
 * its callback, UserShareInfoCallback, reads this object's devId, homeId, account, module and
 * promise. If no member matches, the promise is rejected with ERROR_SHARE_GW_NOT_SHARED. Every
 * failure along the chain rejects this same promise, so it is settled exactly once by whichever
 * callback ends the chain.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

public class ShareMemberQueryCallback implements ITuyaResultCallback<List<SharedUserInfoBean>> {
    public final TuyasmartModule module;
    public final String account;
    /**
     * Slot 0 holds the result and must contain -1 on entry, because any other value is taken to
     * mean a member was found.
     */
    public final long[] memberIds;
    public final String devId;
    public final long homeId;
    public final Promise promise;
    
    public ShareMemberQueryCallback(TuyasmartModule module, String account, long[] memberIds, String devId, long homeId, Promise promise) {
        this.module = module;
        this.account = account;
        this.memberIds = memberIds;
        this.devId = devId;
        this.homeId= homeId;
        this.promise= promise;
    }
    
    @Override
    public void onSuccess(List<SharedUserInfoBean> sharedUserInfoBeans) {
        Log.d(module.TAG, "shareTuyaSubDevice_. queryDevShareUserList success:" + sharedUserInfoBeans.size());
        // Stops at the first user whose name equals account exactly, and skips users with a null
        // name. An empty list, or one with no match, leaves memberIds[0] unchanged.
        for (SharedUserInfoBean user : sharedUserInfoBeans) {
            Log.d(module.TAG, "shareTuyaSubDevice_. shared member: homeId:" + user.getHomeId() + ", memberId:" + user.getMemeberId() + ", username:" + user.getUserName());
            if (user.getUserName() != null) {
                if (user.getUserName().equals(account)) {
                    Log.d(module.TAG, "shareTuyaSubDevice_. found share member. memberId:" + user.getMemeberId());
                    memberIds[0] = user.getMemeberId();
                    break;
                }
            }
        }
        
        if (memberIds[0] != -1) {
            Log.d(module.TAG, "shareTuyaSubDevice_. gateway already share to this user. memberId:" + memberIds[0]);
            ITuyaHomeDeviceShare deviceShareInstance = TuyaHomeSdk.getDeviceShareInstance();
            deviceShareInstance.getUserShareInfo(memberIds[0], new UserShareInfoCallback(this));
        } else {
            Log.e(module.TAG, "shareTuyaSubDevice_. ERROR_SHARE_GW_NOT_SHARED,请先分享涂鸦网关");
            promise.reject("ERROR_SHARE_GW_NOT_SHARED", "请先分享对应的涂鸦网关");
        }
    }
    
    @Override
    public void onError(String errorCode, String errorMessage) {
        Log.e(this.module.TAG, "shareTuyaSubDevice_. queryDevShareUserList error:" + errorCode + ", " + errorMessage);
        promise.reject(errorCode, errorMessage);
    }
}
