// Stand-in for Tuya's theme kit colour/font types (closed theme SDK, not served): backgrounds B1..B6, the main colour M1, text levels N1..N9, the app fonts.
package com.tuya.smart.theme.config.type;

public enum ThemeType {
    B1, B2, B3, B4, B5, B6, M1,
    N1, N2, N3, N4, N5, N6, N7, N8, N9,
    APP_FONT, APP_BOLD_FONT
}
