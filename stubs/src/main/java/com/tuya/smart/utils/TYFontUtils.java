// Stand-in for Tuya's UI font helper (closed UI kit, not served): "<size in dp>[ bold|italic|bold_italic]" to {size, Typeface style}; {0, 0} for none.
package com.tuya.smart.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

public final class TYFontUtils {
    private TYFontUtils() {
    }

    public static int[] getFont(String font) {
        int[] info = {0, 0};
        if (TextUtils.isEmpty(font)) {
            return info;
        }
        String[] parts = font.trim().split("\\s+");
        try {
            info[0] = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            info[0] = 0;
        }
        if (parts.length > 1) {
            switch (parts[1]) {
                case "bold": info[1] = Typeface.BOLD; break;
                case "italic": info[1] = Typeface.ITALIC; break;
                case "bold_italic": info[1] = Typeface.BOLD_ITALIC; break;
                default: break;
            }
        }
        return info;
    }
}
