/*
 * Screen and time helpers of the video screens: durations shown as clock text, full screen and
 * keep-screen-on, hiding and showing the status and navigation bars, and the sizes of the bars and
 * of a display cutout (notch). The bar helpers act on the window of the context when it is an
 * activity and do nothing otherwise.
 */
package com.valmevio.smartlife.utils

import android.app.Activity
import android.content.Context
import android.view.View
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

        /** A duration in milliseconds as clock text, as formatTime. */
        fun formatDuration(millis: Long): String = formatTime(millis)

        fun getDurationTime(millis: Long): String = formatTime(millis)

        /** The activity's window over the whole screen, status bar hidden. */
        fun applyFullScreen(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        fun applyKeepScreenOn(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        fun hideStatusBar(context: Context) = setUiFlag(context, View.SYSTEM_UI_FLAG_FULLSCREEN, true)

        fun showStatusBar(context: Context) = setUiFlag(context, View.SYSTEM_UI_FLAG_FULLSCREEN, false)

        fun hideNavigationBar(context: Context) =
            setUiFlag(context, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true)

        fun showNavigationBar(context: Context) =
            setUiFlag(context, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, false)

        private fun setUiFlag(context: Context, flag: Int, on: Boolean) {
            val decor = (context as? Activity)?.window?.decorView ?: return
            decor.systemUiVisibility = if (on) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
        }

        fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

        fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

        private fun systemDimen(context: Context, name: String): Int {
            val id = context.resources.getIdentifier(name, "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        /** The display cutout's safe inset on the left, 0 without a cutout. */
        fun getNotchLeftInset(context: Context): Int =
            (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetLeft ?: 0

        fun getNotchRightInset(context: Context): Int =
            (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetRight ?: 0

        fun getLeftInset(context: Context): Int = getNotchLeftInset(context)

        fun getRightInset(context: Context): Int = getNotchRightInset(context)
    }
}
