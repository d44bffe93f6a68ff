/*
 * Marker for the objects a screen registers with AppApplication (through setAppCallBack) so that
 * other screens can fetch them by the screen's class and call into it.
 */
package com.yh.superhelperx.app;

public interface AppCallBack {
}
