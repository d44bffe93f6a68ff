/*
 * Debounces clicks with one shared timestamp: a call within 500 ms of the previous call returns
 * true.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

public class NoDoubleClickUtils {

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    public static final int clickIntervalMillis = 500;
    public static long lastClickTime;

    /**
     * 重置上次点击时间
     */
    public static void reset() {
        lastClickTime = 0;
    }

    public static synchronized boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();
        // Exactly 500 ms still counts as fast, and every call records its time. After reset the
        // stored time is 0, so the next call returns false.
        boolean flag = time - lastClickTime <= clickIntervalMillis;
        lastClickTime = time;
        return flag;
    }


}
