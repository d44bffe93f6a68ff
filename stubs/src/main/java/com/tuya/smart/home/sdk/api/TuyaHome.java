// Stand-in for the Tuya Home SDK's home instance (closed cloud SDK, not served): one home's details and dismissal in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import standin.TuyaCloud;

public class TuyaHome {
    private final long homeId;
    private final TuyaDataManager data;

    public TuyaHome(long homeId, TuyaDataManager data) {
        this.homeId = homeId;
        this.data = data;
    }

    /** The home with its devices, which (with the devices shared with the user) land in the local data. */
    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        HomeBean[] home = new HomeBean[1];
        if (Cloud.run(callback::onError, () -> {
            home[0] = TuyaCloud.homeDetail(homeId);
            data.put(home[0].deviceList);
            data.put(TuyaCloud.sharedWithMe());
            data.putGroups(TuyaCloud.groups(homeId));
        })) {
            callback.onSuccess(home[0]);
        }
    }

    public void dismissHome(IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.dismissHome(homeId))) {
            callback.onSuccess();
        }
    }
}
