/*
 * Sleeps on the current thread; an interrupt ends the sleep early and stays set for the caller's loop to see.
 */
package com.baidu.dueros.common.utils;

public class ThreadUtils {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
