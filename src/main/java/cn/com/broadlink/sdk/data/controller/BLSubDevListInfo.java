/*
 * One page of a gateway's sub-devices and how many it has in all.
 */
package cn.com.broadlink.sdk.data.controller;

import java.util.ArrayList;

public class BLSubDevListInfo {
    public ArrayList<BLDNADevice> list = new ArrayList<>();
    public int total;

    public ArrayList<BLDNADevice> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
