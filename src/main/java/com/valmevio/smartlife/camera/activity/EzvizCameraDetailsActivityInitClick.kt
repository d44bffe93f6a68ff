/*
 * Applies an enabled or disabled state to the video controls of the camera details activity and
 * registers their click actions. Enabling sets CURRENT_VIDEO_PLAYING to 0 and shows one status
 * icon on both the inline and the full-screen views. Disabling sets it to -1 and shows the other
 * icon. Listeners are attached only on the first run, guarded by the activity's isInitClick flag,
 * so later runs only toggle the enabled state and the icons.
 */
package com.valmevio.smartlife.camera.activity

import android.content.pm.ActivityInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick

class EzvizCameraDetailsActivityInitClick (
    private val activity: EzvizCameraDetailsActivity,
    private val enabled: Boolean
): Runnable{
    override fun run() {
        activity.findViewById<RelativeLayout>(R.id.rl_video_voice).setEnabled(enabled)
        activity.findViewById<TextView>(R.id.tv_video_definition).setEnabled(enabled)
        activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).setEnabled(enabled)
        activity.initNewView(enabled)
        if (enabled) {
            activity.CURRENT_VIDEO_PLAYING = 0
            activity.findViewById<ImageView>(R.id.img_video_status).setImageResource(R.mipmap.icon_63)
            activity.findViewById<ImageView>(R.id.img_full_status).setImageResource(R.mipmap.icon_63)
        } else {
            activity.CURRENT_VIDEO_PLAYING = -1
            activity.findViewById<ImageView>(R.id.img_video_status).setImageResource(R.mipmap.icon_3)
            activity.findViewById<ImageView>(R.id.img_full_status).setImageResource(R.mipmap.icon_3)
        }
        if (!activity.isInitClick) {
            // The flag becomes true before the wiring, so repeated runs never add the listeners
            // twice.
            activity.isInitClick = !activity.isInitClick
            activity.findViewById<RelativeLayout>(R.id.rl_video_voice).singleClick {
                activity.openOrCloseSound(true)
            }
            activity.findViewById<TextView>(R.id.tv_video_definition).singleClick {
                activity.switchVideoDefinition()
            }
            activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).singleClick {
                // Toggles between landscape and portrait; any orientation other than landscape,
                // such as unspecified, switches to landscape.
                activity.requestedOrientation =
                    if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

}
