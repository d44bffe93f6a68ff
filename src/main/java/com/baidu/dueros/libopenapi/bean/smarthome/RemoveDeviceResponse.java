/*
 * Holds the result of a removal call: only the affected count, which is 0 when not set.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class RemoveDeviceResponse {
    public int affected;

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }
}
