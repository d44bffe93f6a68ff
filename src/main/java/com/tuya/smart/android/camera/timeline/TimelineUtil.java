/*
 * Static helpers for the timeline view: converting dp to pixels, reading the screen size, finding
 * day boundaries in a given time zone, and reading the system 12/24-hour setting. Each method
 * stands alone and keeps no state.
 */
package com.tuya.smart.android.camera.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimelineUtil {

    public static final String FORMAT_HHMM_12 = "hh:mm";

    public static final String FORMAT_HHMMSS_12 = "hh:mm:ss";

    public static final String FORMAT_HHMM = "HH:mm";
    public static final String FORMAT_HHMMSS_24 = "HH:mm:ss";

    //rounding offset used when converting dp to px
    public static final float DIFF = 0.5f;


    /**
     * Uses the system display density, not a Context, so it works before any view exists.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: at
        // density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + DIFF);
    }

    /**
     * 获取屏幕分辨率
     */
    public static int[] getScreenResolution(Context context) {
        // Index 0 holds the width and index 1 the height, both in pixels of the default display.
        int[] resolution = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        resolution[0] = displayMetrics.widthPixels;//宽
        resolution[1] = displayMetrics.heightPixels;//高
        return resolution;
    }

    /**
     * Get the timestamp of zero o'clock in the given time zone
     *
     * @param currentTime The timestamp for the current time
     * @param timeZone    Time zone used to determine the day
     * @return The timestamp for zero o'clock in the day
     */
    public static long getTodayStart(long currentTime, TimeZone timeZone) {
        // The Calendar is built in the given zone, so midnight is that zone's midnight and not the
        // device's.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(new Date(currentTime));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Get the timestamp of zero o'clock of the following day in the given time zone
     *
     * @param currentTime The timestamp for the current time
     * @param timeZone    Time zone used to determine the day
     * @return The timestamp for zero o'clock of the next day
     */
    public static long getTodayEnd(long currentTime, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(new Date(currentTime));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Adding one day after zeroing the time lets Calendar roll over month and year ends, so 31
        // January gives 1 February 00:00.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Determine if it is a 24-hour system
     */
    public static boolean is24hoursModel(Context context) {
        // The value is null when the setting was never set.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // When unset, the locale default decides; otherwise any value other than "24" counts as 12-hour.
        if (timeFormat == null) {
            return DateFormat.is24HourFormat(context);
        }
        return "24".equals(timeFormat);
    }

}
