/*
 * Holds one alarm or timer as its kind, identifying token and scheduled start time; the time stays
 * a raw string that nothing here parses or checks.
 */
package com.baidu.dueros.libdlp.bean.alerts;

public class Alert {
    // type: alarm timer
    public AlertType type;

    // 闹钟/计时器标识
    public String token;

    // 开始时间
    public String scheduledTime;

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getToken() {
        return token;
    }

    public AlertType getType() {
        return type;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(AlertType type) {
        this.type = type;
    }
}
