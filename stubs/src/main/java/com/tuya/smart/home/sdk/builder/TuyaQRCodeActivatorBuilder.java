// Stand-in for the Tuya Home SDK's TuyaQRCodeActivatorBuilder (closed cloud SDK, not served): pairing a device whose QR code was scanned.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

public class TuyaQRCodeActivatorBuilder {
    public String uuid;
    public long homeId;
    public Context context;
    public long timeOut = 100;
    public ITuyaSmartActivatorListener listener;

    public TuyaQRCodeActivatorBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public TuyaQRCodeActivatorBuilder setHomeId(long homeId) {
        this.homeId = homeId;
        return this;
    }

    public TuyaQRCodeActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TuyaQRCodeActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public TuyaQRCodeActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
