// Stand-in for Tuya's theme kit iconfont sizes bean (closed theme SDK, not served): one Float per dimension name, in dp.
package com.tuya.smart.theme.config.bean;

public class IconFontSize {
    public Float ic1;
    public Float ic2;
    public Float ic3;
    public Float ic4;
}
