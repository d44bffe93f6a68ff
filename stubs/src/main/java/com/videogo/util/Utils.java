// Stand-in for the EZVIZ SDK's Utils: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The SDK's helpers the app uses: 14-digit times (yyyyMMddHHmmss) and dp to pixels. */
public class Utils {
    private static final String FORMAT_14 = "yyyyMMddHHmmss";

    /** The time of a 14-digit string; null for text that is not one. */
    public static Calendar convert14Calender(String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_14, Locale.US).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The 14-digit string of a time. */
    public static String calendar2String14(Calendar calendar) {
        return new SimpleDateFormat(FORMAT_14, Locale.US).format(calendar.getTime());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
