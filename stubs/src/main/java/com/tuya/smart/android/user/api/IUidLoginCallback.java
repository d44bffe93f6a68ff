// Stand-in for the Tuya Home SDK's IUidLoginCallback (closed cloud SDK, not served).
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IUidLoginCallback {
    void onSuccess(User user, long homeId);

    void onError(String code, String error);
}
