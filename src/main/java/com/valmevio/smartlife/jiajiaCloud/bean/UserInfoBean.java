/*
 * Plain holder for a signed-in user's details: token, user id, avatar, nickname, phone and login
 * time, with getters and setters that only read or assign the public fields.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

public class UserInfoBean {
    public String token;
    public String userId;
    public String avatar;
    public String nickname;
    /**
     * Stored as a long; no unit or clock is applied in this class, so callers must agree on what
     * the number means.
     */
    public long loginTime;
    public String phone;

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
