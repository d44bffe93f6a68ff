// Stand-in for the Tuya Home SDK's TuyaCameraActivatorBuilder (closed cloud SDK, not served): a camera QR pairing's inputs.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

public class TuyaCameraActivatorBuilder {
    public String ssid;
    public String password;
    public Context context;
    public long timeOut = 100;
    public String token;
    public ITuyaSmartCameraActivatorListener listener;

    public TuyaCameraActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public TuyaCameraActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public TuyaCameraActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaCameraActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaCameraActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public TuyaCameraActivatorBuilder setListener(ITuyaSmartCameraActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
