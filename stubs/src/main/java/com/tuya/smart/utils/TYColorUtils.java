// Stand-in for Tuya's UI colour helper (closed UI kit, not served): "#RRGGBB" or "#AARRGGBB" to a colour; 0 for none or a bad one.
package com.tuya.smart.utils;

import android.graphics.Color;
import android.text.TextUtils;

public final class TYColorUtils {
    private TYColorUtils() {
    }

    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
