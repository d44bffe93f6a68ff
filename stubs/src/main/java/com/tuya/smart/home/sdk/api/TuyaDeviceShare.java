// Stand-in for the Tuya Home SDK's device sharing (closed cloud SDK, not served): shares kept in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.List;

import standin.TuyaCloud;

/**
 * onSuccess runs before each method returns, on the caller's thread, whereas the SDK answers after
 * its network request.
 */
public class TuyaDeviceShare implements ITuyaHomeDeviceShare {
    @Override
    public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> callback) {
        SharedUserInfoBean[] user = new SharedUserInfoBean[1];
        if (Cloud.run(callback::onError, () -> user[0] = TuyaCloud.addShare(homeId, countryCode, userAccount, devIds, false))) {
            callback.onSuccess(user[0]);
        }
    }

    /** Sets the devices shared with that user to the bean's list. */
    @Override
    public void addShare(long homeId, String countryCode, String userAccount, ShareIdBean bean, boolean autoSharing, ITuyaResultCallback<SharedUserInfoBean> callback) {
        SharedUserInfoBean[] user = new SharedUserInfoBean[1];
        // autoSharing is not passed on here, so devices added to the home later are not shared by
        // themselves, as the SDK does when it is true.
        if (Cloud.run(callback::onError, () -> user[0] = TuyaCloud.addShare(homeId, countryCode, userAccount, bean.getDevIds(), true))) {
            callback.onSuccess(user[0]);
        }
    }

    @Override
    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        Object[] users = new Object[1];
        if (Cloud.run(callback::onError, () -> users[0] = TuyaCloud.shareUsers(devId))) {
            @SuppressWarnings("unchecked")
            List<SharedUserInfoBean> list = (List<SharedUserInfoBean>) users[0];
            callback.onSuccess(list);
        }
    }

    @Override
    public void disableDevShare(String devId, long memberId, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.disableShare(devId, memberId))) {
            callback.onSuccess();
        }
    }

    @Override
    public void removeReceivedDevShare(String devId, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.removeReceivedShare(devId))) {
            callback.onSuccess();
        }
    }

    @Override
    public void addDeviceShareMember(String devId, long memberId, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.addShareMember(devId, memberId))) {
            callback.onSuccess();
        }
    }

    @Override
    public void getUserShareInfo(long memberId, ITuyaResultCallback<ShareSentUserDetailBean> callback) {
        ShareSentUserDetailBean detail = new ShareSentUserDetailBean();
        if (Cloud.run(callback::onError, () -> {
            for (String devId : TuyaCloud.sharedTo(memberId)) {
                DeviceShareBean bean = new DeviceShareBean();
                bean.devId = devId;
                detail.devices.add(bean);
            }
        })) {
            callback.onSuccess(detail);
        }
    }

    @Override
    public void inviteShare(String devId, String userAccount, String countryCode, ITuyaResultCallback<Integer> callback) {
        int[] id = new int[1];
        if (Cloud.run(callback::onError, () -> id[0] = TuyaCloud.invite(devId, userAccount, countryCode))) {
            callback.onSuccess(id[0]);
        }
    }

    @Override
    public void confirmShareInviteShare(int inviteShareId, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.confirmInvite(inviteShareId))) {
            callback.onSuccess();
        }
    }
}
