// Stand-in for React Native's DoubleTapReloadRecognizer: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

/** Spots the developer's "press R twice" reload gesture. */
public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;

    private boolean waitingForSecondR;
    private long firstRTime;

    /**
     * True on the second R key press within 200 ms of the first; presses while an
     * EditText has focus are typing and don't count.
     */
    public boolean didDoubleTapR(int keyCode, @Nullable View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (waitingForSecondR && now - firstRTime <= DOUBLE_TAP_DELAY) {
            waitingForSecondR = false;
            return true;
        }
        waitingForSecondR = true;
        firstRTime = now;
        return false;
    }
}
