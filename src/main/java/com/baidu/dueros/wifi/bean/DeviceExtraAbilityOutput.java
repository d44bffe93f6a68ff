/*
 * What the speaker says it can do beyond the base protocol (element 54 of its version reply):
 * "db" whether it takes a BDUSS of its own.
 */
package com.baidu.dueros.wifi.bean;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class DeviceExtraAbilityOutput {
    public boolean db;

    public boolean isDb() {
        return db;
    }
}
