// Stand-in for Tuya's theme kit theme config (closed theme SDK, not served): corner styles ("straight" or "round") and font paths.
package com.tuya.smart.theme.config.bean;

public class ThemeBean {
    public Corner corner = new Corner();
    public Font font = new Font();

    public static class Corner {
        public String buttonCornerType = "round";
        public String alertCornerType = "round";
        public String cardCornerType = "round";

        public String getButtonCornerType() {
            return buttonCornerType;
        }

        public String getAlertCornerType() {
            return alertCornerType;
        }

        public String getCardCornerType() {
            return cardCornerType;
        }
    }

    public static class Font {
        public String appFont;
        public String appBoldFont;

        public String getAppFont() {
            return appFont;
        }

        public String getAppBoldFont() {
            return appBoldFont;
        }
    }

    public Corner getCorner() {
        return corner;
    }

    public Font getFont() {
        return font;
    }
}
