// Stand-in for the Tuya Home SDK's TuyaGwActivatorBuilder (closed cloud SDK, not served): pairing a wired gateway found on the LAN.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

public class TuyaGwActivatorBuilder {
    public String token;
    public long timeOut = 100;
    public Context context;
    public HgwBean hgwBean;
    public ITuyaSmartActivatorListener listener;

    public TuyaGwActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public TuyaGwActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaGwActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaGwActivatorBuilder setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
        return this;
    }

    public TuyaGwActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
