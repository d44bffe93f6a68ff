// Stand-in for the Tuya Home SDK's member manager (closed cloud SDK, not served): home members and invitations in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.MemberWrapperBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.util.List;

import standin.TuyaCloud;

/**
 * onSuccess runs before each method returns, on the caller's thread, whereas the SDK answers after
 * a network request.
 */
public class TuyaHomeMember {
    public void addMember(MemberWrapperBean bean, ITuyaDataCallback<MemberBean> callback) {
        MemberBean[] member = new MemberBean[1];
        if (Cloud.run(callback::onError, () -> member[0] = TuyaCloud.addMember(bean.homeId, bean.countryCode, bean.account, bean.nickName, bean.role, bean.autoAccept))) {
            callback.onSuccess(member[0]);
        }
    }

    public void queryMemberList(long homeId, ITuyaGetMemberListCallback callback) {
        Object[] members = new Object[1];
        if (Cloud.run(callback::onError, () -> members[0] = TuyaCloud.members(homeId))) {
            @SuppressWarnings("unchecked")
            List<MemberBean> list = (List<MemberBean>) members[0];
            callback.onSuccess(list);
        }
    }

    public void removeMember(long memberId, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.removeMember(memberId))) {
            callback.onSuccess();
        }
    }

    public void processInvitation(long homeId, boolean accept, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.processInvitation(homeId, accept))) {
            callback.onSuccess();
        }
    }
}
