/*
 * Dispatches messages sent to the camera details activity by their what code, and updates that
 * activity's UI from them. Fixed numeric codes update loading, sound, definition and click state,
 * or report failures through a Chinese notice. The activity's own WHAT_ constants run a one-second
 * recording timer, hide the full-screen controls, show a holder direction and retry camera init.
 * The handler keeps no state of its own; it only reads and writes activity fields and views.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.SRUtils
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZConstants
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class EzvizCameraDetailsActivityHandler (private val activity: EzvizCameraDetailsActivity): Handler() {
    override fun handleMessage(msg: Message) {
        if (msg.what == 102) {
            activity.showOrDismissCameraLoading(false)
            if (activity.CURRENT_VIDEO_VOICE) {
                activity.openOrCloseSound(false,true)
            } else {
                activity.openOrCloseSound(false, false, false)
            }
            // A null camera info or level counts as 0, so levels 0 and 1 are raised to HD through
            // setVideoDefinition. Level 3 only relabels the view as "超清" (ultra HD), and 2 or
            // anything else as "高清" (HD).
            if (activity.mCameraInfo?.videoLevel?.videoLevel ?: 0 < 2) {
                activity.setVideoDefinition(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel)
            } else {
                activity.findViewById<TextView>(R.id.tv_video_definition).text =
                    when (activity.mCameraInfo?.videoLevel?.videoLevel) {
                        2 -> "高清"
                        3 -> "超清"
                        else -> "高清"
                    }
            }
            activity.initClick(true)
            // A recording requested before this message is started only here, after clicks have
            // been enabled.
            if (activity.waitingRecord) {
                activity.startRecord()
            }
        } else if (msg.what == 103) {
            activity.showOrDismissCameraLoading(false)
            // This branch expects msg.obj to be an ErrorInfo; any other payload makes the cast
            // throw.
            val errorInfo = msg.obj as ErrorInfo
            UtilLog.log(activity.TAG, "errorInfo = $errorInfo")
            when (errorInfo.errorCode) {
                // For these two codes the CS-CTQ1P model gets a sleep-mode notice ("猫眼进入休眠模式"),
                // and other models a poor-network retry notice; every other code gets a generic
                // playback-failed notice.
                391009, 400034 -> {
                    if (activity.ezCameraType == "CS-CTQ1P") {
                        UtilToast.show("猫眼进入休眠模式", 1)
                    } else {
                        UtilToast.show("网络状况差，请重试")
                    }
                }
                else -> {
                    UtilToast.show("播放失败，请重试")
                }
            }
            // Playback is stopped whichever notice was chosen.
            activity.stopVideo()
        } else if (msg.what == 106) {
            UtilToast.show("切换清晰度失败")
        } else if (msg.what == 124) {
            UtilToast.show("云台控制失败")
        } else if (msg.what == 105) {
            // these codes need no handling
        } else if (msg.what == 115) {
        } else if (msg.what == 113) {
        } else if (msg.what == 114) {
            UtilToast.show("开启对讲失败")
        } else if (msg.what == activity.WHAT_VIDEO_RECORD) {
            // obj holds elapsed seconds: 65 is formatted from 65000 ms, and the message then
            // reposts itself with 66 one second later, so the timer keeps ticking while such
            // messages stay queued.
            activity.findViewById<TextView>(R.id.tv_recording_duration).text =
                SRUtils.formatDuration(msg.obj as Int * 1000L)
            val message = Message()
            message.what = activity.WHAT_VIDEO_RECORD
            message.obj = msg.obj as Int + 1
            // Message.obtain copies the new message, so the scheduled one carries the incremented
            // count.
            sendMessageDelayed(Message.obtain(message), 1000)
        } else if (msg.what == activity.WHAT_VIDEO_CONTROLLER) {
            if (activity.findViewById<RelativeLayout>(R.id.rl_full_function).visibility == View.VISIBLE) {
                activity.findViewById<RelativeLayout>(R.id.rl_full_function).visibility = View.INVISIBLE
            }
        } else if (msg.what == activity.WHAT_VIDEO_HOLDER) {
            activity.showHolderDirection(msg.obj as Int)
        } else if (msg.what == activity.WHAT_CAMERA_RETRY) {
            // obj is the previous attempt number, and the next init receives it plus one.
            activity.initEzvizCamera(msg.obj as Int + 1)
        }
    }
}
