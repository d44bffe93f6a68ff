/*
 * Applies one enabled state to the voice, definition and orientation controls of the details
 * activity, and attaches their click handlers. The enabled state and initNewView are applied on
 * every run. The activity's isInitClick flag makes sure the handlers are registered only once, so
 * a later run only updates the enabled states.
 */
package com.valmevio.smartlife.camera.activity

import android.content.pm.ActivityInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick

/**
 * 摄像头详情界面 - 注册View的点击事件监听
 */
class InitClickTask(
    private val activity: CameraDetailsActivity,
    private val isViewEnabled: Boolean
) : Runnable {

    override fun run() {
        activity.findViewById<RelativeLayout>(R.id.rl_video_voice).isEnabled = isViewEnabled
        activity.findViewById<TextView>(R.id.tv_video_definition).isEnabled = isViewEnabled
        activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).isEnabled = isViewEnabled
        activity.initNewView(isViewEnabled)
        if (!activity.isInitClick) {
            // The first run flips isInitClick from false to true. Later runs skip this block, so
            // listeners are not attached twice.
            activity.isInitClick = !activity.isInitClick

            activity.findViewById<RelativeLayout>(R.id.rl_video_voice).singleClick {
                activity.openOrCloseVoice()
            }
            //清晰度
            activity.findViewById<TextView>(R.id.tv_video_definition).singleClick {
                activity.switchVideoDefinition()
            }
            //横竖屏切换
            activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).singleClick {
                // Landscape switches to portrait. Any other value, including portrait or
                // unspecified, switches to landscape.
                activity.requestedOrientation = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }
}
