/*
 * A device's firmware version.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLFirmwareVersionResult extends BLBaseResult {
    /**
     * Kept as text with no parsing; null until a setter or direct write fills it.
     */
    public String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
