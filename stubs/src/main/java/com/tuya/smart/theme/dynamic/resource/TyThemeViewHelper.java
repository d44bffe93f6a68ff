// Stand-in for Tuya's theme kit view attribute reader (closed theme SDK, not served; the real one also resolves theme tokens): reads the styled attribute, or gives the default.
package com.tuya.smart.theme.dynamic.resource;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class TyThemeViewHelper {
    private TyThemeViewHelper() {
    }

    public static int getColor(TypedArray array, int index, int defaultColor) {
        return array.getColor(index, defaultColor);
    }

    public static float getDimension(TypedArray array, int index, float defaultValue) {
        return array.getDimension(index, defaultValue);
    }

    public static int getDimensionPixelSize(TypedArray array, int index, int defaultValue) {
        return array.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable getDrawable(TypedArray array, int index) {
        return array.getDrawable(index);
    }
}
