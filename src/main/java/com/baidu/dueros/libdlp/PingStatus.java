/*
 * The DLP server's answer to a failed ping: {"status":"-201"} means the device's session is gone.
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class PingStatus {
    public String status;

    public String getStatus() {
        return status;
    }
}
