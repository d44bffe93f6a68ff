/*
 * The provisioning server's answer to getDeviceKey and bindSuccess: status 0 and the keys for the device.
 */
package com.baidu.dueros.wifi.bean;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class ConfigResponseV5 {
    /**
     * An answer without a status key leaves this at int's default 0, which is also the success
     * value.
     */
    public int status;
    /**
     * The keys for the device; any key absent from the answer stays null.
     */
    public Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    @NotProguard
    public static class Data {
        public String deviceKey;
        public String sDeviceKey;
        public String sKey;
        public String dcIV;
        public String dcKey;

        public String getDeviceKey() {
            return deviceKey;
        }

        /**
         * The getters keep the fields' leading lowercase s, so they are spelled getsDeviceKey and
         * getsKey.
         */
        public String getsDeviceKey() {
            return sDeviceKey;
        }

        public String getsKey() {
            return sKey;
        }

        public String getDcIV() {
            return dcIV;
        }

        public String getDcKey() {
            return dcKey;
        }
    }
}
