/*
 * The passport's answer when a BDUSS is made for the speaker itself: errno 0 and the bduss.
 */
package com.baidu.dueros.wifi.bean;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public class DeviceBdussOutput {
    public int errno;
    public String bduss;

    public int getErrno() {
        return errno;
    }

    public String getBduss() {
        return bduss;
    }
}
