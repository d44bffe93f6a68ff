// Stand-in for the StatusBarUtil library (com.jaeger.statusbarutil): not served by any registry here.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour, transparency and icon colour for an activity's window. */
public class StatusBarUtil {

    /** Makes the status bar translucent over the content, darkened by alpha (0-255); needOffsetView is moved below the bar. */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        transparent(activity);
        activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        if (needOffsetView != null) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + statusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /** Dark status bar icons, for a light bar. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Colours the status bar. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colours the status bar, with no translucent layer over it. */
    public static void setColorNoTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setColor(activity, color);
    }

    /** A fully transparent status bar, with the content drawn under it. */
    public static void setTransparent(Activity activity) {
        transparent(activity);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private static void transparent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
