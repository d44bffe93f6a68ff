// Stand-in for Tuya's theme kit image sizes bean (closed theme SDK, not served): one Float per dimension name, in dp.
package com.tuya.smart.theme.config.bean;

public class ImageSizeBean {
    public Float i1;
    public Float i2;
    public Float i3;
    public Float i4;
    public Float i5;
}
