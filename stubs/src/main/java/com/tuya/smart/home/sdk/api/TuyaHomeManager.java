// Stand-in for the Tuya Home SDK's home manager (closed cloud SDK, not served): creates, lists and looks up the user's homes in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;

import standin.TuyaCloud;

/**
 * onSuccess runs before each method returns, on the caller's thread, whereas the SDK answers after
 * a network request.
 */
public class TuyaHomeManager {
    public void createHome(String name, double lat, double lon, String geoName, List<String> rooms, ITuyaHomeResultCallback callback) {
        HomeBean[] home = new HomeBean[1];
        if (Cloud.run(callback::onError, () -> home[0] = TuyaCloud.createHome(name, lat, lon, geoName, rooms))) {
            callback.onSuccess(home[0]);
        }
    }

    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        Object[] homes = new Object[1];
        if (Cloud.run(callback::onError, () -> homes[0] = TuyaCloud.homes())) {
            @SuppressWarnings("unchecked")
            List<HomeBean> list = (List<HomeBean>) homes[0];
            callback.onSuccess(list);
        }
    }

    public void queryHomeInfo(long homeId, ITuyaHomeResultCallback callback) {
        HomeBean[] home = new HomeBean[1];
        if (Cloud.run(callback::onError, () -> home[0] = TuyaCloud.homeDetail(homeId))) {
            callback.onSuccess(home[0]);
        }
    }
}
