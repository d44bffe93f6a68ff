// Stand-in for the Tuya Home SDK's User (closed cloud SDK, not served): the logged-in account.
package com.tuya.smart.android.user.bean;

public class User {
    public String uid;
    public String username;
    public String mobile;
    public String nickName;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }
}
