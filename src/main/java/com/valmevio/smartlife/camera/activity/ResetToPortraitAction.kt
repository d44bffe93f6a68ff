/*
 * Click handler that forces portrait only when the requested orientation is exactly landscape.
 */
package com.valmevio.smartlife.camera.activity

import android.content.pm.ActivityInfo
import android.widget.RelativeLayout

/**
 * 点击时若当前为横屏，则把界面方向改回竖屏。
 */
class ResetToPortraitAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        // Other values, such as reverse or sensor landscape, fail this equality check and stay
        // unchanged.
        if (handler.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 如果当前是横屏，那就直接改回竖屏
            handler.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
