/*
 * Checks the theme helpers directly, with no Android runner. ColorUtil parses, blends and tests
 * colours; DimenTransformer resolves named sizes from a SizeBean with an optional multiplier
 * prefix and a ThemeBean that can change corner sizes. FontTransformer picks font paths by theme
 * type, and ColorTextBlender chooses each text level's colour over a background it darkens or
 * lightens as levels are added.
 */
package com.tuya.smart.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.theme.config.bean.CornerSizeBean;
import com.tuya.smart.theme.config.bean.SizeBean;
import com.tuya.smart.theme.config.bean.SpaceSizeBean;
import com.tuya.smart.theme.config.bean.TextSizeBean;
import com.tuya.smart.theme.config.bean.TextSizeInfoBean;
import com.tuya.smart.theme.config.bean.ThemeBean;
import com.tuya.smart.theme.config.core.DimenTransformer;
import com.tuya.smart.theme.config.core.FontTransformer;
import com.tuya.smart.theme.config.type.ThemeType;
import com.tuya.smart.theme.config.util.ColorUtil;
import com.tuya.smart.theme.core.color.ColorTextBlender;

import org.junit.Test;

/** The theme's rules: colour strings and blending, named dimensions with multipliers, fonts, text colours over a background. */
public class ThemeRulesTest {
    private static final ColorUtil COLORS = ColorUtil.INSTANCE;
    private static final DimenTransformer DIMENS = DimenTransformer.INSTANCE;

    @Test
    public void coloursParseBlendAndTakeAlpha() {
        // A six-digit "#RRGGBB" gets opaque alpha FF; eight digits are read as AARRGGBB.
        assertEquals(0xFFFF0000, COLORS.parseColor("#FF0000"));
        assertEquals(0x80112233, COLORS.parseColor("#80112233"));
        // A string without the leading '#', or in the three-digit short form, throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> COLORS.parseColor("FF0000"));
        assertThrows(IllegalArgumentException.class, () -> COLORS.parseColor("#FFF"));
        // Black at alpha 0x80, about half, over opaque white gives opaque mid grey, 0x7F in each
        // channel.
        assertEquals(0xFF7F7F7F, COLORS.blendARGB(0x80000000, 0xFFFFFFFF));
        assertEquals("#80112233", COLORS.appendAlphaChannel("#112233", "80"));
        // A colour that already has eight digits keeps its own alpha, 40, and ignores the 80
        // passed in.
        assertEquals("#40112233", COLORS.appendAlphaChannel("#40112233", "80"));
        assertTrue(COLORS.isLightColor(0xFFFFFFFF));
        assertFalse(COLORS.isLightColor(0xFFFF0000));
    }

    /**
     * Only p1 = 8, c3_2 = 12 and t6 = (16, 22) are filled; every other name has no value in this
     * SizeBean.
     */
    private static SizeBean sizes() {
        SizeBean size = new SizeBean();
        size.padding = new SpaceSizeBean();
        size.padding.p1 = 8f;
        size.circle = new CornerSizeBean();
        size.circle.c3_2 = 12f;
        size.text = new TextSizeBean();
        size.text.t6 = new TextSizeInfoBean(16f, 22f);
        return size;
    }

    @Test
    public void dimensionsResolveByNameWithTheirMultiplier() {
        ThemeBean theme = new ThemeBean();
        SizeBean size = sizes();
        // The numeric prefix multiplies the value: "1.5p1" is 1.5 × 8 = 12, and names match in
        // either case.
        assertEquals(12f, DIMENS.getDimen("1.5p1", theme, size), 0f);
        assertEquals(8f, DIMENS.getDimen("P1", theme, size), 0f);
        // ".h" takes t6's second value, 22; bare "2t6" doubles its first value, 2 × 16 = 32.
        assertEquals(22f, DIMENS.getDimen("T6.h", theme, size), 0f);
        assertEquals(32f, DIMENS.getDimen("2t6", theme, size), 0f);
        assertEquals(12f, DIMENS.getDimen("c3_2", theme, size), 0f);
        // With the card corner type "straight", the same c3_2 name resolves to 8 instead of 12.
        theme.corner.cardCornerType = "straight";
        assertEquals(8f, DIMENS.getDimen("c3_2", theme, size), 0f);
        // Unknown names, unset fields and a null text section all resolve to 0 rather than
        // throwing.
        assertEquals(0f, DIMENS.getDimen("foo", theme, size), 0f);
        assertEquals(0f, DIMENS.getDimen("p2", theme, size), 0f);
        size.text = null;
        assertEquals(0f, DIMENS.getDimen("T6.h", theme, size), 0f);
    }

    @Test
    public void fontsComeFromTheThemeByType() {
        ThemeBean theme = new ThemeBean();
        theme.font.appFont = "fonts/app.ttf";
        assertEquals("fonts/app.ttf", FontTransformer.INSTANCE.getFont(ThemeType.APP_FONT, theme));
        // An unset bold font, and a type that names no font such as N1, both give an empty path.
        assertEquals("", FontTransformer.INSTANCE.getFont(ThemeType.APP_BOLD_FONT, theme));
        assertEquals("", FontTransformer.INSTANCE.getFont(ThemeType.N1, theme));
    }

    @Test
    public void eachTextLevelIsLookedUpOverTheBackgroundBlendedSoFar() {
        // The blender starts over opaque white; only the RGB part of each text colour is compared.
        ColorTextBlender blender = new ColorTextBlender(0xFFFFFFFF);
        blender.N1();
        assertEquals(0x000000, blender.color & 0xFFFFFF);
        // dark text blended into white leaves a dark background: the next level is light
        assertFalse(COLORS.isLightColor(blender.bgColor));
        // Level N4 is chosen over the background N1 darkened, so its text comes out white.
        blender.N4();
        assertEquals(0xFFFFFF, blender.color & 0xFFFFFF);
        // built from a background type: that type's colour is the background
        assertEquals(new ColorTextBlender(0xFFF6F6F6).getN9(), new ColorTextBlender(ThemeType.B1).getN9());
    }
}
