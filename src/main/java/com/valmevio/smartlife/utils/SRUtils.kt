/*
 * Screen and time helpers of the video screens: durations shown as clock text, full-screen windows
 * and screens kept on.
 */
package com.valmevio.smartlife.utils

import android.app.Activity
import android.view.WindowManager
import java.util.Locale

class SRUtils {
    companion object {
        /**
         * Milliseconds as "mm:ss", or "h:mm:ss" from one hour: 65000 gives "01:05".
         */
        fun formatTime(millis: Long): String {
            val seconds = millis / 1000
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.US, "%02d:%02d", m, s)
        }

        /** Hides the status bar over the activity's window. */
        fun applyFullScreen(activity: Activity) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        /** Keeps the screen on while the activity's window shows. */
        fun applyKeepScreenOn(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
