/*
 * Describes an alert to create by its kind, token, start time and content text, with getters and
 * setters; unlike its neighbours it does not extend Payload.
 */
package com.baidu.dueros.libdlp.bean.alerts;

public class SetAlertPayload {
    // type: alarm timer
    public AlertType type;

    // 闹钟/计时器标识
    public String token;

    // 开始时间
    public String scheduledTime;

    // 闹钟/计时器 的内容
    public String content;


    public String getContent() {
        return content;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getToken() {
        return token;
    }


    public AlertType getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Upper-cases the input before calling AlertType.valueOf, so "timer" becomes TIMER; a null
     * input or an unknown name throws instead of setting the field.
     */
    public void setType(String typeStr) {
        this.type = AlertType.valueOf(typeStr.toUpperCase());
    }



    /**
     * Leaves content out of the returned text.
     */
    @Override
    public String toString() {
        return "SetAlertPayload{" +
                "token='" + token + '\'' +
                ", type=" + type +
                ", scheduledTime='" + scheduledTime + '\'' +
                '}';
    }
}
