// Stand-in for Tuya's theme kit colour config (closed theme SDK, not served): a default light palette and the text levels N1..N9 as black or white at a level's opacity, whichever shows on the background.
package com.tuya.smart.theme.config;

import com.tuya.smart.theme.config.type.ThemeType;

import java.util.EnumMap;
import java.util.Map;

public final class ThemeConfig {
    private static final Map<ThemeType, Integer> PALETTE = new EnumMap<>(ThemeType.class);

    static {
        PALETTE.put(ThemeType.B1, 0xFFF6F6F6);
        PALETTE.put(ThemeType.B2, 0xFFFFFFFF);
        PALETTE.put(ThemeType.B3, 0xFFFFFFFF);
        PALETTE.put(ThemeType.B4, 0xFFFFFFFF);
        PALETTE.put(ThemeType.B5, 0xFFFFFFFF);
        PALETTE.put(ThemeType.B6, 0xFF1F1F1F);
        PALETTE.put(ThemeType.M1, 0xFFFF5A28);
    }

    /** Opacity of text levels N1..N9. */
    private static final float[] LEVEL_ALPHA = {0.9f, 0.7f, 0.5f, 0.3f, 0.2f, 0.1f, 0.05f, 0.5f, 1f};

    private ThemeConfig() {
    }

    /** A background or main colour from the palette; a text level over the page background B1. */
    public static int getThemeColor(ThemeType type) {
        Integer color = PALETTE.get(type);
        if (color != null) {
            return color;
        }
        return getThemeForegroundColor(type, ThemeType.B1);
    }

    public static int getThemeForegroundColor(ThemeType level, ThemeType background) {
        return getThemeForegroundColor(level, getThemeColor(background), false);
    }

    /** forceMRule: the text sits on the main colour, so it is white whatever the background. */
    public static int getThemeForegroundColor(ThemeType level, int bgColor, boolean forceMRule) {
        int index = level.ordinal() - ThemeType.N1.ordinal();
        if (index < 0 || index >= LEVEL_ALPHA.length) {
            return getThemeColor(level);
        }
        int alpha = Math.round(LEVEL_ALPHA[index] * 255);
        int rgb = (forceMRule || !isLight(bgColor)) ? 0xFFFFFF : 0x000000;
        return (alpha << 24) | rgb;
    }

    private static boolean isLight(int color) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        return 0.299 * r + 0.587 * g + 0.114 * b >= 128;
    }
}
