/*
 * The phone's local time of day, which the AC IR codes carry.
 */
package cn.com.broadlink.base;

import java.util.Calendar;

public class BLDateUtils {

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
