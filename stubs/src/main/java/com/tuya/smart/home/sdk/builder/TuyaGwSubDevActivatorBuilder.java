// Stand-in for the Tuya Home SDK's TuyaGwSubDevActivatorBuilder (closed cloud SDK, not served): pairing sub-devices through a gateway.
package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

public class TuyaGwSubDevActivatorBuilder {
    public String devId;
    public long timeOut = 100;
    public ITuyaSmartActivatorListener listener;

    public TuyaGwSubDevActivatorBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public TuyaGwSubDevActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaGwSubDevActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
