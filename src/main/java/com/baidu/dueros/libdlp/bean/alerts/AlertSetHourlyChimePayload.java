/*
 * Write-side counterpart of the hourly chime status payload: callers fill one overall switch and
 * an array of per-hour entries through setters, and there are no getters.
 */
package com.baidu.dueros.libdlp.bean.alerts;

import com.baidu.dueros.libdlp.bean.Payload;

public class AlertSetHourlyChimePayload extends Payload {
    public class Asset{
        public Boolean enabled;
        public int hour;
        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
        public void setHour(int hour) {
            this.hour = hour;
        }
    }
    public Asset[] assets;
    public Boolean enableHourlyChime;

    public void setEnableHourlyChime(Boolean enableHourlyChime) {
        this.enableHourlyChime = enableHourlyChime;
    }

    /**
     * Keeps the array reference as given, so later changes to that array show up here.
     */
    public void setAssets(Asset[] assets) {
        this.assets = assets;
    }
}
