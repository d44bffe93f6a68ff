/*
 * Describes one sharing of a device between two users: the share id, device id and name, source
 * and target user ids and nicknames, an alias, avatar, approval and share flags, creation time and
 * status. It converts these to a React Native map. toReactNativeObject reads the fields directly
 * rather than through the getters.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class SharedUserBean {

    public int deviceSharedId;
    public String deviceId;
    public String deviceName;      //设备名称
    public int fromUserId;            //源设备的用户的id
    public int toUserId;                //目标用户id
    public String alias;
    public String fromNickName;        //源用户昵称
    public String toUserNickName;      //目标用户昵称
    public String avatar;              //目标用户头像
    /**
     * Boxed Boolean, so it can be null when unset, unlike the int ids that default to 0.
     */
    public Boolean ownerApproved;
    /**
     * Also a boxed Boolean. It has a getter and setter but is not sent by toReactNativeObject.
     */
    public Boolean shareEnabled;
    public String createdAt;           //创建时间
    /**
     * Plain text with no set of allowed values checked here; it is sent unchanged.
     */
    public String status;

    public void setDeviceSharedId(int deviceSharedId) {
        this.deviceSharedId = deviceSharedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceSharedId() {
        return deviceSharedId;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getOwnerApproved() {
        return ownerApproved;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public Boolean getShareEnabled() {
        return shareEnabled;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }


    public int getToUserId() {
        return toUserId;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    /**
     * alias, avatar and shareEnabled are not sent. Unset ids go out as 0 and unset strings as
     * null.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putString("deviceId", deviceId);
        map.putInt("deviceSharedId", deviceSharedId);
        map.putString("deviceName", deviceName);
        map.putInt("fromUserId", fromUserId);
        map.putString("fromNickName", fromNickName);
        map.putInt("toUserId", toUserId);
        map.putString("toUserNickName", toUserNickName);
        // putBoolean takes a primitive, so ownerApproved is unboxed here and must be set before
        // this call.
        map.putBoolean("ownerApproved", ownerApproved);
        map.putString("createdAt", createdAt);
        map.putString("status", status);
        return map;
    }

    public void setOwnerApproved(Boolean ownerApproved) {
        this.ownerApproved = ownerApproved;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setShareEnabled(Boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }
}
