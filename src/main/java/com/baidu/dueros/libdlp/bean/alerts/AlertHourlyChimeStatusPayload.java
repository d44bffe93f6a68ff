/*
 * Read-only payload that reports the hourly chime state as one overall switch plus per-hour
 * entries, exposed through getters only.
 */
package com.baidu.dueros.libdlp.bean.alerts;

import com.baidu.dueros.libdlp.bean.Payload;

public class AlertHourlyChimeStatusPayload extends Payload {
    public class Asset{
        public Boolean enabled;
        public int hour;
        public Boolean getEnabled() {
            return enabled;
        }
        public int getHour() {
            return hour;
        }
    }
    public Asset[] assets;
    /**
     * Boxed, so it can be null when the value is absent, and callers that unbox it must check for
     * null first.
     */
    public Boolean enableHourlyChime;
    public Asset[] getAssets() {
        return assets;
    }
    public Boolean getEnableHourlyChime() {
        return enableHourlyChime;
    }

}
