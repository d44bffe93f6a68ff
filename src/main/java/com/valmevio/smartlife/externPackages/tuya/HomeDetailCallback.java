/*
 * Counts one finished home-detail request, whether it succeeded or failed, in the counter shared
 * through HomeListCallback. The request that brings the count up to the number of homes reports
 * the result: it looks the device up by devId through the module and resolves the promise with its
 * online flag. If no device bean is found, it rejects with ERROR_GET_DEVICE_ONLINE instead. Failed
 * requests still count, so an error in one home does not hold back the answer.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class HomeDetailCallback implements ITuyaHomeResultCallback {
    public final HomeListCallback parent;
    public final long homeId;
    /**
     * The full home list from HomeListCallback; only its size is used, as the number of replies to
     * wait for.
     */
    public final List homes;
    
    public HomeDetailCallback(HomeListCallback parent, long homeId, List homes) {
        this.parent = parent;
        this.homeId= homeId;
        this.homes= homes;
    }
    
    @Override
    public void onError(String errorCode, String error) {
        Log.d(this.parent.module.TAG, "getDeviceOnlineState. getHomeDetail error: " + homeId);
        this.parent.counter[0]++;
        // Example: with 3 homes, the replies bring counter[0] to 1, 2, then 3, and only the third
        // reply reads the device, whatever order the replies arrive in.
        if (this.parent.counter[0] == homes.size()) {
            DeviceBean coo = this.parent.module.getTuyaDeviceBean(this.parent.devId);
            if (coo != null) {
                Boolean onLine = coo.getIsOnline();
                Log.d(this.parent.module.TAG, "getDeviceOnlineState. " + this.parent.devId + ":" + onLine);
                this.parent.promise.resolve(onLine);
            } else {
                Log.e(this.parent.module.TAG, "getDeviceOnlineState error. NoSuchDeviceBean:" + this.parent.devId);
                this.parent.promise.reject("ERROR_GET_DEVICE_ONLINE", "NoSuchDeviceBean:" + this.parent.devId);
            }
        }
    }
    
    @Override
    public void onSuccess(HomeBean homeBean) {
        Log.d(this.parent.module.TAG, "getDeviceOnlineState. getHomeDetail success: " + homeId);
        this.parent.counter[0]++;
        // Uses the same completion test as onError; the only difference is that this path also
        // logs the device's dps map.
        if (this.parent.counter[0] == homes.size()) {
            DeviceBean coo = this.parent.module.getTuyaDeviceBean(this.parent.devId);
            if (coo != null) {
                Map<String, Object> dps = coo.getDps();
                Boolean onLine = coo.getIsOnline();
                Log.d(this.parent.module.TAG, "getDeviceOnlineState. " + this.parent.devId + ":" + onLine + ", " + dps.toString());
                this.parent.promise.resolve(onLine);
            } else {
                Log.e(this.parent.module.TAG, "getDeviceOnlineState error. NoSuchDeviceBean:" + this.parent.devId);
                this.parent.promise.reject("ERROR_GET_DEVICE_ONLINE", "NoSuchDeviceBean:" + this.parent.devId);
            }
        }
    }
}
