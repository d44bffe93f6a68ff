/*
 * Click handler that hides the pan-tilt panel opened by ShowPtzAction.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.valmevio.smartlife.R

/**
 * 隐藏云台控制面板：播放下移动画并隐藏 rl_holder_controller。
 */
class HidePtzAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        val animation = AnimationUtils.loadAnimation(
            handler.activity,
            R.anim.anim_common_down
        )
        handler.activity.findViewById<RelativeLayout>(R.id.rl_holder_controller).startAnimation(animation)
        // This is the reverse of ShowPtzAction: the slide starts first, then GONE takes the panel
        // out of the layout so it no longer uses space.
        handler.activity.findViewById<RelativeLayout>(R.id.rl_holder_controller)
            .visibility = View.GONE
    }
}
