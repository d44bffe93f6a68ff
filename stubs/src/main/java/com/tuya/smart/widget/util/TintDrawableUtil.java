// Stand-in for Tuya's drawable tint helper (closed UI kit, not served).
package com.tuya.smart.widget.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TintDrawableUtil {
    private TintDrawableUtil() {
    }

    /** A tinted copy; the given drawable's other users keep their colour. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
