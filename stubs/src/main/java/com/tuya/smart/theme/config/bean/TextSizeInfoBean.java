// Stand-in for Tuya's theme kit text size bean (closed theme SDK, not served): a text level's font size f and line height h, in dp.
package com.tuya.smart.theme.config.bean;

public class TextSizeInfoBean {
    public Float f;
    public Float h;

    public TextSizeInfoBean() {
    }

    public TextSizeInfoBean(Float f, Float h) {
        this.f = f;
        this.h = h;
    }
}
