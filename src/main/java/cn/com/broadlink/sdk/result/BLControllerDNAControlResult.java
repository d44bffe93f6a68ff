/*
 * The native layer's answer to one device command: status, message and the data object it returned.
 */
package cn.com.broadlink.sdk.result;

import cn.com.broadlink.base.BLBaseResult;

import org.json.JSONObject;

public class BLControllerDNAControlResult extends BLBaseResult {
    public JSONObject data;

    public JSONObject getData() { return data; }
    public void setData(JSONObject data) { this.data = data; }
}
