/*
 * One task's data as JSON text.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLTaskDataResult extends BLBaseResult {
    /**
     * JSON text left unparsed, so callers parse it themselves; null until set.
     */
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
