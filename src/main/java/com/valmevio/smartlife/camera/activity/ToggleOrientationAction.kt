/*
 * Orientation toggle click handler.
 */
package com.valmevio.smartlife.camera.activity

import android.content.pm.ActivityInfo
import android.widget.RelativeLayout

/**
 * 横竖屏切换：若当前为横屏切竖屏，反之切横屏。
 */
class ToggleOrientationAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        // Only exact landscape becomes portrait, and every other value becomes landscape. For
        // example, portrait or unspecified both switch to landscape.
        handler.activity.requestedOrientation = if (handler.activity.requestedOrientation ==
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
