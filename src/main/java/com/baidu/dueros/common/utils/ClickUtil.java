/*
 * Throttles taps by keeping the last call time in one static field shared by all callers.
 */
package com.baidu.dueros.common.utils;

public class ClickUtil {

    public static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    public static boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is updated in both branches, so steady taps inside the interval keep returning
        // true.
        if (0 < timeD && timeD < interval) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
