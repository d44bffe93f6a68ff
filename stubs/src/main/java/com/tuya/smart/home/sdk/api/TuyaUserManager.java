// Stand-in for the Tuya Home SDK's user manager (closed cloud SDK, not served): login, registration, nickname and logout against standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;

import standin.TuyaCloud;

/**
 * onSuccess runs before each method returns, on the caller's thread, whereas the SDK answers after
 * a network request.
 */
public class TuyaUserManager {
    private final TuyaDataManager data;

    public TuyaUserManager(TuyaDataManager data) {
        this.data = data;
    }

    public void loginWithPhonePassword(String countryCode, String phone, String password, ILoginCallback callback) {
        User[] user = new User[1];
        if (Cloud.run(callback::onError, () -> user[0] = TuyaCloud.login(countryCode, phone, password))) {
            data.clear();
            callback.onSuccess(user[0]);
        }
    }

    public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome, IUidLoginCallback callback) {
        long[] homeId = new long[1];
        if (Cloud.run(callback::onError, () -> homeId[0] = TuyaCloud.loginOrRegister(countryCode, uid, password, createHome))) {
            data.clear();
            callback.onSuccess(TuyaCloud.user(), homeId[0]);
        }
    }

    public User getUser() {
        return TuyaCloud.user();
    }

    public boolean isLogin() {
        return TuyaCloud.isLogin();
    }

    public void updateNickName(String nickName, IReNickNameCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.updateNickName(nickName))) {
            callback.onSuccess();
        }
    }

    /** callback may be null. */
    public void logout(ILogoutCallback callback) {
        boolean done = Cloud.run((code, message) -> {
            if (callback != null) {
                callback.onError(code, message);
            }
        }, TuyaCloud::logout);
        if (done) {
            data.clear();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
