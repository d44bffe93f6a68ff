// Stand-in for AndroidAutoSize's ScreenUtils (see AutoSize): the screen size in pixels.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** {width, height} of the whole screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
