// Stand-in for the Tuya Home SDK's ActivatorBuilder (closed cloud SDK, not served): an AP or EZ Wi-Fi pairing's inputs.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

public class ActivatorBuilder {
    public String ssid;
    public String password;
    public Context context;
    public ActivatorModelEnum activatorModel = ActivatorModelEnum.TY_EZ;
    /** Seconds. */
    public long timeOut = 100;
    public String token;
    public ITuyaSmartActivatorListener listener;

    public ActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public ActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ActivatorBuilder setActivatorModel(ActivatorModelEnum model) {
        this.activatorModel = model;
        return this;
    }

    public ActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public ActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
