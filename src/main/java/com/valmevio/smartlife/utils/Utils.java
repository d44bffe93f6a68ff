/*
 * Static helpers with no shared state; each call builds its own Calendar or SimpleDateFormat. They
 * cover today's and the previous day's dates, date strings from millisecond timestamps, an HH:mm
 * clock string, the SDK level, decor-view system UI flags and labels for storage status codes.
 */
package com.valmevio.smartlife.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Utils {
    public static Date getCurrentDate() {
        Calendar curCal = GregorianCalendar.getInstance();
        Date currentDate = new Date();
        curCal.setTime(currentDate);
        return curCal.getTime();
    }

    /**
     * The long is boxed and read by SimpleDateFormat as milliseconds since the epoch in the
     * default time zone, so 1000 means one second past the epoch, not 1000 seconds.
     */
    public static String formatDateTime(long date_seconds) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date_seconds);
    }

    public static String formatDate(long date_seconds) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date_seconds);
    }

    public static Date getYesterdayDate() {
        Calendar curCal = GregorianCalendar.getInstance();
        Date currentDate = new Date();
        curCal.setTime(currentDate);
        // Subtracting one DAY_OF_YEAR rolls across month and year bounds, so 1 January yields 31
        // December of the year before.
        curCal.add(Calendar.DAY_OF_YEAR, -1);
        return curCal.getTime();
    }

    public static Date getPreviousDay(Date date) {
        Calendar curCal = GregorianCalendar.getInstance();
        curCal.setTime(date);
        curCal.add(Calendar.DAY_OF_YEAR, -1);
        return curCal.getTime();
    }

    /*
	* 格式化时间
	*/
    public static String formatTime(Calendar tmpTime) {
        int hour = tmpTime.get(Calendar.HOUR_OF_DAY);
        int minute = tmpTime.get(Calendar.MINUTE);
        StringBuffer sb = new StringBuffer();
        // Values below 10 get a leading zero, so 9:05 becomes "09:05" while 14:30 stays "14:30".
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        if (minute < 10) {
            sb.append("0").append(minute);
        } else {
            sb.append(minute);
        }
        return sb.toString();

    }

    public static int getSdkVersion() {
        try {
            // Build.VERSION.SDK is a string; an unparsable value yields 0 instead of throwing.
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {

        View decorView = activity.getWindow().getDecorView();
        // Each call replaces the whole flag set. Both branches keep LAYOUT_FULLSCREEN; true adds
        // the light status bar flag, false adds LAYOUT_STABLE.
        if (fullScreen) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static String getStorageStatusText(int status) {
        switch (status) {
            case 0:
                return "健康状况良好";

            case 1:
                return "存储介质错误";

            case 2:
                return "未格式化";

            case 3:
                return "正在格式化";

            case 4:
                return "无存储卡";

            // Codes outside 0 to 4 give an empty string, never null.
            default:
                return "";
        }
    }
}
