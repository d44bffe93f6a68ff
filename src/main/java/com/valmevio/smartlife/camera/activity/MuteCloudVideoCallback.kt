/*
 * Reacts to the result of muting or unmuting cloud video playback. On success it swaps the
 * img_video_controller_left icon and records the state in GW_VIDEO_MUTE, 1 for muted and 0 for
 * unmuted. On failure it logs and passes a failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView
import com.valmevio.smartlife.R
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class MuteCloudVideoCallback(private val activity: CameraPlayBackActivity, private val mute: Boolean):
    OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        UtilLog.log(activity.TAG, "云视频设置是否静音成功 sessionId = $sessionId, requestId = $requestId, data = $data")
        // Nothing touches the views once the activity is finishing. The view work is posted with
        // runOnUiThread, so it runs on the UI thread whatever thread delivered the callback.
        if (!activity.isFinishing) {
            activity.runOnUiThread {
                // The mute flag given at construction decides the icon and value, and the
                // callback's data is only logged.
                if (mute) {
                    // 静音状态
                    activity.findViewById<ImageView>(R.id.img_video_controller_left).setImageResource(R.mipmap.icon_20)
                    activity.GW_VIDEO_MUTE = 1
                } else {
                    // 解除静音
                    activity.findViewById<ImageView>(R.id.img_video_controller_left).setImageResource(R.mipmap.icon_4)
                    activity.GW_VIDEO_MUTE = 0
                }
            }
        }
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        UtilLog.log(
            activity.TAG,
            "云视频设置是否静音失败 sessionId = $sessionId, requestId = $requestId, errCode = $errCode"
        )
        if (!activity.isFinishing) {
            activity.runOnUiThread {
                UtilToast.show("设置开启/关闭静音失败")
            }
        }
    }
}
