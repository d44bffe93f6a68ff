// Stand-in for the Tuya Home SDK's SharedUserInfoBean (closed cloud SDK, not served): a user devices are shared with; getMemeberId is spelt as the SDK spells it.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    public long memeberId;
    public long homeId;
    public String userName;

    public long getMemeberId() {
        return memeberId;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getUserName() {
        return userName;
    }
}
