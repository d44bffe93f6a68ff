/*
 * Describes one drive by name, with its total and used size both as numbers and as text, and
 * converts it to a React Native map. The numeric and text forms are set independently.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class DrivesBean {
    public String name;
    public long totalNum;
    public long usedNum;
    public String total;
    public String used;

    public String getName() {
        return name;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }
    public long getUsedNum() {
        return usedNum;
    }
    public String getUsed() {
        return used;
    }

    /**
     * Reads every field through its getter, so null name, total or used strings are put into the
     * map as given.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putString("total", getTotal());
        // WritableMap has no putLong, so the long sizes are widened to double. Values such as
        // 5368709120 fit, which putInt could not hold, and values stay exact up to 2^53.
        map.putDouble("totalNum", getTotalNum());
        map.putString("used", getUsed());
        map.putDouble("usedNum", getUsedNum());
        map.putString("name", getName());
        return map;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalNum() {
        return totalNum;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public void setUsedNum(long usedNum) {
        this.usedNum = usedNum;
    }
}
