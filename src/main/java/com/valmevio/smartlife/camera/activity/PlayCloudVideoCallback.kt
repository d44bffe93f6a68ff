/*
 * Handles the result of starting cloud video playback for one TuyaPlayBackBean.Item. On success it
 * unmutes through muteCloudVideo(false), marks the activity as playing and not stopped, and stores
 * item as playingVideoBean. It then enables the seek bar, swaps the pause icon and starts progress
 * updates through sendVideoProgressMessage. On failure it clears isVideoPlaying and passes a retry
 * message to UtilToast.show. Both paths call Http.getInstance().dismissLoading() on the UI thread and do nothing once the
 * activity is finishing.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.TuyaPlayBackBean
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

/**
 * 播放云视频回调
 */
class PlayCloudVideoCallback(private val activity: CameraPlayBackActivity,
                             private val item: TuyaPlayBackBean.Item
): OperationCallBack {

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        UtilLog.log(activity.TAG, "云视频开始播放 sessionId = $sessionId, requestId = $requestId, data = $data")
        if (!activity.isFinishing) {
            activity.runOnUiThread {
                // 取消静音
                activity.muteCloudVideo(false)
                Http.getInstance().dismissLoading()
                activity.isVideoPlaying = true
                activity.isVideoStop = false
                activity.playingVideoBean = item
                // 启用进度条
                activity.findViewById<AppCompatSeekBar>(R.id.sb_progress).isEnabled = true
                activity.findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_gw_44)
                // 开始获取播放进度
                activity.sendVideoProgressMessage()
            }
        }
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        UtilLog.log(activity.TAG, "云视频开始播放失败 sessionId = $sessionId, requestId = $requestId, errCode = $errCode")
        if (!activity.isFinishing) {
            activity.runOnUiThread {
                // On failure, isVideoStop and playingVideoBean are left unchanged.
                activity.isVideoPlaying = false
                Http.getInstance().dismissLoading()
                UtilToast.show("播放失败，请重试")
            }
        }
    }
}
