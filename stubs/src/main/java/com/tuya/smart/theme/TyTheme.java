// Stand-in for Tuya's theme kit entry (closed theme SDK, not served): the default theme's dimensions in dp by name ("p3", "t6.h") and the text colours over the page background B1.
package com.tuya.smart.theme;

import com.tuya.smart.theme.config.ThemeConfig;
import com.tuya.smart.theme.config.type.DimenType;
import com.tuya.smart.theme.config.type.ThemeType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TyTheme {
    private static final Map<String, Float> DIMENS = new HashMap<>();

    static {
        float[] paddings = {4, 8, 16, 12, 20, 24};
        for (int i = 0; i < paddings.length; i++) {
            DIMENS.put("p" + (i + 1), paddings[i]);
        }
        float[] fonts = {40, 32, 28, 24, 20, 16, 14, 12, 10, 17, 24};
        for (int i = 0; i < fonts.length; i++) {
            DIMENS.put("t" + (i + 1), fonts[i]);
            DIMENS.put("t" + (i + 1) + ".f", fonts[i]);
            // For example, t7 = 14 gives a line height of ceil(14 × 1.3) = ceil(18.2) = 19.
            DIMENS.put("t" + (i + 1) + ".h", (float) Math.ceil(fonts[i] * 1.3f));
        }
        DIMENS.put("c1_1", 8f);
        DIMENS.put("c1_2", 16f);
        DIMENS.put("c2_1", 12f);
        DIMENS.put("c2_2", 16f);
        DIMENS.put("c3_1", 10f);
        DIMENS.put("c3_2", 12f);
        float[] icons = {16, 20, 24, 28};
        for (int i = 0; i < icons.length; i++) {
            DIMENS.put("ic" + (i + 1), icons[i]);
        }
        float[] images = {24, 32, 40, 48, 56};
        for (int i = 0; i < images.length; i++) {
            DIMENS.put("i" + (i + 1), images[i]);
        }
    }

    private TyTheme() {
    }

    public static float getDimen(DimenType type) {
        return getDimen(type.name());
    }

    /** 0 for a name the theme doesn't have. */
    public static float getDimen(String name) {
        // The name is lower-cased before the lookup, so an upper-case name such as "T6.H" finds
        // the same entry as "t6.h".
        Float value = DIMENS.get(name.toLowerCase(Locale.ROOT));
        return value == null ? 0f : value;
    }

    public static TextColors B1() {
        return new TextColors(ThemeType.B1);
    }

    /** The text levels over one background of the theme. */
    public static final class TextColors {
        private final ThemeType background;

        TextColors(ThemeType background) {
            this.background = background;
        }

        private int level(ThemeType n) {
            return ThemeConfig.getThemeForegroundColor(n, background);
        }

        public int getN1() { return level(ThemeType.N1); }
        public int getN2() { return level(ThemeType.N2); }
        public int getN3() { return level(ThemeType.N3); }
        public int getN4() { return level(ThemeType.N4); }
        public int getN5() { return level(ThemeType.N5); }
        public int getN6() { return level(ThemeType.N6); }
        public int getN7() { return level(ThemeType.N7); }
        public int getN8() { return level(ThemeType.N8); }
        public int getN9() { return level(ThemeType.N9); }
    }
}
