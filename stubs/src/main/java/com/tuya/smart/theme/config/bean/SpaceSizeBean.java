// Stand-in for Tuya's theme kit paddings bean (closed theme SDK, not served): one Float per dimension name, in dp.
package com.tuya.smart.theme.config.bean;

public class SpaceSizeBean {
    public Float p1;
    public Float p2;
    public Float p3;
    public Float p4;
    public Float p5;
    public Float p6;
}
