/*
 * IR code data learned or read from a device, Base64 text.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLIRCodeDataResult extends BLBaseResult {
    public String ircode;

    public String getIrcode() {
        return ircode;
    }

    public void setIrcode(String ircode) {
        this.ircode = ircode;
    }

}
