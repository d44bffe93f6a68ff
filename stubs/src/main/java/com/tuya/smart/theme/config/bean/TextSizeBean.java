// Stand-in for Tuya's theme kit text sizes (closed theme SDK, not served): the text levels t1..t11.
package com.tuya.smart.theme.config.bean;

public class TextSizeBean {
    public TextSizeInfoBean t1;
    public TextSizeInfoBean t2;
    public TextSizeInfoBean t3;
    public TextSizeInfoBean t4;
    public TextSizeInfoBean t5;
    public TextSizeInfoBean t6;
    public TextSizeInfoBean t7;
    public TextSizeInfoBean t8;
    public TextSizeInfoBean t9;
    public TextSizeInfoBean t10;
    public TextSizeInfoBean t11;
}
