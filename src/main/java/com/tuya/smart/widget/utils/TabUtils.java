/*
 * Screen measures the tab widgets size themselves by.
 */
package com.tuya.smart.widget.utils;

import android.content.Context;

public final class TabUtils {
    private TabUtils() {
    }

    /** The display's height in px. */
    public static int getScreenDispalyHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
