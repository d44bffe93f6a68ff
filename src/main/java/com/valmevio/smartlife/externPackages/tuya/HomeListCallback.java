/*
 * Starts the online-state lookup for one device by requesting the detail of every home in the
 * returned list, passing each HomeDetailCallback this object, the home id and the whole list. All
 * those callbacks share the counter array and compare finished requests against the list size.
 * Slot 0 must therefore start at 0, and the promise is settled only when the last detail request
 * returns.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.List;

public class HomeListCallback implements ITuyaGetHomeListCallback {
    public final TuyasmartModule module;
    public final int[] counter;
    public final String devId;
    public final Promise promise;
    
    public HomeListCallback(TuyasmartModule module, int[] counter, String devId, Promise promise) {
        this.module = module;
        this.counter = counter;
        this.devId = devId;
        this.promise= promise;
    }
    
    @Override
    public void onError(String errorCode, String error) {
        Log.e(module.TAG, "getDeviceOnlineState error. QueryHomeListError:" + error);
        promise.reject(errorCode, error);
    }
    
    @Override
    public void onSuccess(List<HomeBean> homes) {
        if (homes.isEmpty()) {
            Log.e(module.TAG, "getDeviceOnlineState error. Home list is empty");
            promise.reject("HOME_LIST_EMPTY", "getDeviceOnlineState: home list is empty");
            return;
        }
        for (HomeBean home : homes) {
            Log.d(module.TAG, "getDeviceOnlineState. home:" + home.getName() + ", " + home.getHomeId());
            if (home != null) {
                long id = home.getHomeId();
                Log.d(module.TAG, "getDeviceOnlineState. getHomeDetail for " + id);
                TuyaHomeSdk.newHomeInstance(id).getHomeDetail(new HomeDetailCallback(this, id, homes));
            }
        }
    }
}
