// Stand-in for the Tuya Home SDK's IReNickNameCallback (closed cloud SDK, not served).
package com.tuya.smart.android.user.api;

public interface IReNickNameCallback {
    void onSuccess();

    void onError(String code, String error);
}
