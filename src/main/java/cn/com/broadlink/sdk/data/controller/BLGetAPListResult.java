/*
 * The Wi-Fi networks a device in AP mode sees.
 */
package cn.com.broadlink.sdk.data.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLGetAPListResult extends BLBaseResult {
    public java.util.List<BLAPInfo> list;

    public java.util.List<BLAPInfo> getList() {
        return list;
    }

    public void setList(java.util.List<BLAPInfo> list) {
        this.list = list;
    }

}
