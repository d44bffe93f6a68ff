// Stand-in for Tuya's theme kit size config (closed theme SDK, not served): its groups of dimensions.
package com.tuya.smart.theme.config.bean;

public class SizeBean {
    public IconFontSize iconfont;
    public ImageSizeBean image;
    public SpaceSizeBean padding;
    public CornerSizeBean circle;
    public TextSizeBean text;

    public IconFontSize getIconfont() {
        return iconfont;
    }

    public ImageSizeBean getImage() {
        return image;
    }

    public SpaceSizeBean getPadding() {
        return padding;
    }

    public CornerSizeBean getCircle() {
        return circle;
    }

    public TextSizeBean getText() {
        return text;
    }
}
