/*
 * A status part of the DLP server's stream: 0 the stream is open, -200 the device is not there yet
 * (ask again), anything else an error.
 */
package com.baidu.dueros.libdlp.bean;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class Rawpayload {
    public int status;

    public int getStatus() {
        return status;
    }
}
