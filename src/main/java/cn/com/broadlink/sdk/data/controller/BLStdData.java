/*
 * Standard device data: parameter names and, for each, a list of values (an index and a value).
 */
package cn.com.broadlink.sdk.data.controller;

import java.util.ArrayList;

public class BLStdData {
    public ArrayList<String> params = new ArrayList<>();
    public ArrayList<ArrayList<Value>> vals = new ArrayList<>();

    public ArrayList<String> getParams() { return params; }
    public void setParams(ArrayList<String> params) { this.params = params; }
    public ArrayList<ArrayList<Value>> getVals() { return vals; }
    public void setVals(ArrayList<ArrayList<Value>> vals) { this.vals = vals; }

    public static class Value {
        public int idx;
        public Object val;

        public int getIdx() { return idx; }
        public void setIdx(int idx) { this.idx = idx; }
        public Object getVal() { return val; }
        public void setVal(Object val) { this.val = val; }
    }
}
