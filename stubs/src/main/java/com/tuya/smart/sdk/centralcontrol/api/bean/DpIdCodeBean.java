// Stand-in for Tuya's central-control dp reference (closed SDK module, not served): a standard code with the dp code and id it resolves to.
package com.tuya.smart.sdk.centralcontrol.api.bean;

public class DpIdCodeBean {
    public String standardCode;
    public String dpCode;
    public String dpId;
}
