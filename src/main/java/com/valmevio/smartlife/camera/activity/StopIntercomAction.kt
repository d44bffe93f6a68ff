/*
 * Click handler that ends an intercom session. It passes mIntercomPlayId to Jni.stopIntercom, slides the
 * intercom bar down and hides it, then clears CURRENT_VIDEO_INTERCOM.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.valmevio.smartlife.R
import com.jovision.jvplayer.Jni

/**
 * 结束对讲：通知播放库停止对讲，播放下移动画并隐藏对讲控制条，清除对讲状态。
 */
class StopIntercomAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        Jni.stopIntercom(handler.activity.mIntercomPlayId)
        val animation = AnimationUtils.loadAnimation(
                handler.activity.context,
                R.anim.anim_common_down)
        handler.activity.findViewById<RelativeLayout>(R.id.rl_intercom_controller).startAnimation(animation)
        handler.activity.findViewById<RelativeLayout>(R.id.rl_intercom_controller).visibility = View.GONE
        // Cleared last, so the flag still reads true while the Jni.stopIntercom call and the view changes
        // run.
        handler.activity.CURRENT_VIDEO_INTERCOM = false
    }
}
