/*
 * Plain holder for a device-token reply: an integer code, a top-level token and a nested DataBean
 * with an auth token, an expiry time and a device token. Every field is public and mutable, and
 * each getter returns its field unchanged. Callers can fill it directly or through setters. The
 * code can be checked with CcdtNetUtil.isSuccessCode, which accepts only 200.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

public class CcdtDeviceGetTokenBean {

    public int code;
    public String token;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public String authToken;
        /**
         * A long that stays 0 when never set; no unit is fixed here.
         */
        public long expireTime;
        public String deviceToken;

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }
}
