/*
 * One application-wide Toast: each show replaces the toast still on screen, an empty or null
 * message only clears it, and a call from a background thread is carried out on the main thread.
 * Duration 1 is long, anything else short.
 */
package com.yh.superhelperx.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.yh.superhelperx.app.AppApplication;

public class UtilToast {
    public static Toast toast;

    public static void show(String message) {
        show(message, 0);
    }

    public static void show(final String message, final int duration) {
        UtilApp.runOnMain(new Runnable() {
            @Override
            public void run() {
                cancel();
                if (TextUtils.isEmpty(message) || AppApplication.INSTANCE == null) {
                    return;
                }
                toast = Toast.makeText(AppApplication.INSTANCE, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
