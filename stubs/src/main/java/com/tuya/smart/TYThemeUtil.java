// Stand-in for Tuya's theme kit unit helper (closed theme SDK, not served).
package com.tuya.smart;

import android.content.Context;

public final class TYThemeUtil {
    private TYThemeUtil() {
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
