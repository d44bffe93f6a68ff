/*
 * Second step of the sharing chain: it collects the ids of the devices the matched member already
 * has, appends the parent's devId, and calls addShare with that full list. The list sent therefore
 * holds the earlier devices plus the new one. On success the chain continues in AddShareCallback,
 * and on error the parent's promise is rejected with the SDK's code and message.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.ArrayList;

public class UserShareInfoCallback implements ITuyaResultCallback<ShareSentUserDetailBean> {
    public final ShareMemberQueryCallback parent;
    
    public UserShareInfoCallback(ShareMemberQueryCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void onSuccess(ShareSentUserDetailBean shareUserInfo) {
        Log.d(parent.module.TAG, "shareTuyaSubDevice_. getUserShareInfo success");
        ArrayList<String> devices = new ArrayList<>();
        for (DeviceShareBean shareDevice : shareUserInfo.getDevices()) {
            String devId = shareDevice.getDevId();
            Log.d(parent.module.TAG, "shareTuyaSubDevice_. already shared device:" + devId);
            devices.add(devId);
        }
        
        ShareIdBean id = new ShareIdBean();
        // The new device is added after the loop, so it always comes last. If the member already
        // had this device, the id appears twice in the list.
        devices.add(parent.devId);
        id.setDevIds(devices);
        
        Log.i(parent.module.TAG, "shareTuyaSubDevice_. call addShare. homeId:" + parent.homeId + ", username:" + parent.account + ", devIdList:" + devices.toString());
        ITuyaHomeDeviceShare deviceShareInstance = TuyaHomeSdk.getDeviceShareInstance();
        // The homeId and account come from the parent, and AddShareCallback reaches the original
        // promise through parent.parent.
        deviceShareInstance.addShare(parent.homeId, "86", parent.account, id, true, new AddShareCallback(this));
    }
    
    @Override
    public void onError(String errorCode, String errorMsg) {
        Log.e(parent.module.TAG, "shareTuyaSubDevice_. getUserShareInfo error:" + errorCode + ", " + errorMsg);
        parent.promise.reject(errorCode, errorMsg);
    }
}
