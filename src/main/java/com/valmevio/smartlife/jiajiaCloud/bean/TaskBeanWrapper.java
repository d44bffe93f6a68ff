/*
 * Groups a list of task entries with a title and two totals, and converts the whole group into a
 * React Native map for the JavaScript side.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class TaskBeanWrapper {
    public List<TaskStatusBean> entries;
    public String title;
    public int totalProgress;
    public int totalUploadSpeed;

    public List<TaskStatusBean> getEntries() {
        return entries;
    }

    public void setTotalUploadSpeed(int totalUploadSpeed) {
        this.totalUploadSpeed = totalUploadSpeed;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public int getTotalUploadSpeed() {
        return totalUploadSpeed;
    }

    /**
     * Builds one map with the keys entries, totalProgress, totalUploadSpeed and title, converting
     * each entry with TaskStatusBean.toWritableMap. The totals are copied as stored and are never
     * derived from the entries here. entries must be set first: a null list throws
     * NullPointerException in the loop, while an empty list yields an empty array.
     */
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        WritableArray array = Arguments.createArray();
        for (TaskStatusBean b : this.entries) {
            array.pushMap(b.toWritableMap());
        }

        map.putArray("entries", array);

        map.putInt("totalProgress", this.totalProgress);
        map.putInt("totalUploadSpeed", this.totalUploadSpeed);
        map.putString("title", this.title);
        return map;
    }

    public void setEntries(List<TaskStatusBean> entries) {
        this.entries = entries;
    }

    public String getTitle() {
        return title;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
