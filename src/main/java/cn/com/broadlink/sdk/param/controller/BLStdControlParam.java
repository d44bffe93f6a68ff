/*
 * A standard control command: the action ("get" or "set") and the parameters with their values.
 */
package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;

public class BLStdControlParam {
    public String act = "get";
    public ArrayList<String> params = new ArrayList<>();
    public ArrayList<ArrayList<BLStdData.Value>> vals = new ArrayList<>();

    public String getAct() { return act; }
    public void setAct(String act) { this.act = act; }
    public ArrayList<String> getParams() { return params; }
    public ArrayList<ArrayList<BLStdData.Value>> getVals() { return vals; }
}
