// Stand-in for the notchlib library (com.smarx.notchlib): not served by any registry here.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Lets an activity's window draw into the display cutout (the notch). */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Tells the callback, once the window is laid out, whether the display has a cutout. */
    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null : insets.getDisplayCutout();
            info.hasNotch = cutout != null;
            callback.onResult(info);
        });
    }
}
