/*
 * Describes one message (id, title, content, action URL, icon type, creation time and read flag)
 * and converts it to a React Native map with one key per field. All values are stored as received,
 * and createdAt stays text with no date parsing.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public int id;
    public String title;
    public String content;
    public String actionUrl;
    public String iconType;
    public String createdAt;
    /**
     * The field is named isRead, so its getter is isRead() and its setter is setRead; the map key
     * is also isRead.
     */
    public boolean isRead;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIconType() {
        return iconType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Assigns to the isRead field; the parameter name differs, so no this prefix is needed.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sends every field, and an unset id goes out as 0.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putInt("id", getId());
        map.putString("title", getTitle());
        map.putString("content", getContent());
        map.putString("actionUrl", getActionUrl());
        map.putString("iconType", getIconType());
        map.putString("createdAt", getCreatedAt());
        map.putBoolean("isRead", isRead());
        return map;
    }
}
