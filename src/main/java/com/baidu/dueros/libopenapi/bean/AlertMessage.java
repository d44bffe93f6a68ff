/*
 * Holds an alert report: the alerts that are active now, every known alert, and a token. Each
 * alert is an AlertBean that keeps the raw strings from JSON. AlertBean turns status into a Status
 * value through getStatusEnum and type into a Type value through getTypeEnum. equals and hashCode
 * use only the token, so two AlertBean objects with the same token count as one alert in sets,
 * maps and List.contains, whatever their other fields hold.
 */
package com.baidu.dueros.libopenapi.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlertMessage implements Serializable {

    public static final String STATUS = "Status";
    public static final String ALERT_STARTED = "AlertStarted";
    public static final String ALERT_STOPPED = "AlertStopped";

    /**
     * Gson fills this from the JSON key active_alerts. If that key is missing from the input, the
     * field stays null, so check for null before iterating.
     */
    @SerializedName("active_alerts")
    public List<AlertBean> activeAlerts;

    /**
     * Filled from the JSON key all_alerts. It is a separate list from activeAlerts, and nothing in
     * this class relates one list to the other.
     */
    @SerializedName("all_alerts")
    public List<AlertBean> allAlerts;

    public String token;

    public List<AlertBean> getActiveAlerts() {
        return activeAlerts;
    }

    public List<AlertBean> getAllAlerts() {
        return allAlerts;
    }

    public String getToken() {
        return token;
    }

    public void setActiveAlerts(List<AlertBean> activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public void setAllAlerts(List<AlertBean> allAlerts) {
        this.allAlerts = allAlerts;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * One alert as it appears in the JSON. Fields without SerializedName are read from keys that
     * match the field names exactly, such as scheduledTime and status.
     */
    public static class AlertBean implements Serializable {

        public String content;

        public String date;

        public long duration;

        @SerializedName("format_duration")
        public String formatDuration;

        @SerializedName("format_remains")
        public String formatRemains;

        @SerializedName("format_time")
        public String formatTime;

        public long remains;

        @SerializedName("repeat_type")
        public String repeatType;

        public String scheduledTime;

        public String status;

        public String token;

        public String type;

        /**
         * Identity is the token alone, so a bean with token "a" equals any other AlertBean with
         * token "a" even if its status or remains differ. The exact-class check means a subclass
         * instance never equals an AlertBean.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || AlertBean.class != obj.getClass()) {
                return false;
            }
            AlertBean alertBean = (AlertBean) obj;
            return token.equals(alertBean.token);
        }

        /**
         * Each constant carries the upper-case string found in the type field. getTypeEnum
         * compares against val, not the constant name, so a lower-case "alarm" matches nothing.
         */
        public enum Type {
            alarm("ALARM"),
            timer("TIMER");

            public String val;

            Type(String val) {
                this.val = val;
            }

            public String getVal() {
                return val;
            }
        }

        /**
         * getStatusEnum compares these constant names with the raw status string, and the
         * comparison is case-sensitive.
         */
        public enum Status {
            pause,//暂停
            stopped,//停止
            sounding,//响铃
            wait,//等待
            unkonwn;//未知
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public long getDuration() {
            return duration;
        }

        public String getFormatDuration() {
            return formatDuration;
        }

        public String getFormatRemains() {
            return formatRemains;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public long getRemains() {
            return remains;
        }

        public String getRepeatType() {
            return repeatType;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Checks the raw status against pause, sounding, stopped and wait, in that order. Any other
         * value, including null, gives unkonwn, so this method never returns null.
         */
        public Status getStatusEnum() {

            if (Status.pause.name().equals(status)) {
                return Status.pause;
            } else if (Status.sounding.name().equals(status)) {
                return Status.sounding;
            } else if (Status.stopped.name().equals(status)) {
                return Status.stopped;
            } else if (Status.wait.name().equals(status)) {
                return Status.wait;
            } else {
                return Status.unkonwn;
            }
        }

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns alarm for "ALARM" and timer for "TIMER". Anything else, including a null type,
         * gives null, so the caller must check the result.
         */
        public Type getTypeEnum() {

            if (Type.alarm.getVal().equals(type)) {
                return Type.alarm;
            } else if (Type.timer.getVal().equals(type)) {
                return Type.timer;
            }
            return null;
        }

        /**
         * Computed from the token only, matching equals, so equal beans land in the same hash
         * bucket.
         */
        @Override
        public int hashCode() {
            return token.hashCode();
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFormatDuration(String formatDuration) {
            this.formatDuration = formatDuration;
        }

        public void setFormatRemains(String formatRemains) {
            this.formatRemains = formatRemains;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }

        public void setRemains(long remains) {
            this.remains = remains;
        }

        public void setRepeatType(String repeatType) {
            this.repeatType = repeatType;
        }

        public void setScheduledTime(String scheduledTime) {
            this.scheduledTime = scheduledTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
