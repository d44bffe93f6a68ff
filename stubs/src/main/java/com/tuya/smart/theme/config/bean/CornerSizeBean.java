// Stand-in for Tuya's theme kit corner radii bean (closed theme SDK, not served): one Float per dimension name, in dp.
package com.tuya.smart.theme.config.bean;

public class CornerSizeBean {
    public Float c1_1;
    public Float c1_2;
    public Float c2_1;
    public Float c2_2;
    public Float c3_1;
    public Float c3_2;
}
