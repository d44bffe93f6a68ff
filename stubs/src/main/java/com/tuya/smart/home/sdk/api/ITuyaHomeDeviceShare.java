// Stand-in for the Tuya Home SDK's ITuyaHomeDeviceShare (closed cloud SDK, not served): device sharing.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.List;

public interface ITuyaHomeDeviceShare {
    void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> callback);

    void addShare(long homeId, String countryCode, String userAccount, ShareIdBean bean, boolean autoSharing, ITuyaResultCallback<SharedUserInfoBean> callback);

    void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback);

    void disableDevShare(String devId, long memberId, IResultCallback callback);

    void removeReceivedDevShare(String devId, IResultCallback callback);

    void addDeviceShareMember(String devId, long memberId, IResultCallback callback);

    void getUserShareInfo(long memberId, ITuyaResultCallback<ShareSentUserDetailBean> callback);

    void inviteShare(String devId, String userAccount, String countryCode, ITuyaResultCallback<Integer> callback);

    void confirmShareInviteShare(int inviteShareId, IResultCallback callback);
}
