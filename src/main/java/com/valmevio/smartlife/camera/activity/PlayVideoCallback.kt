/*
 * Handles the result of a request to start playing the recorded clip described by item for
 * CameraPlayBackActivity. Both outcomes return early once the activity is finishing, then run on
 * the UI thread. Success turns on sound, hides loading, stores item as the playing clip, enables
 * the progress bar, swaps the pause icon and starts progress messages. Failure hands off to
 * PlayVideoFailedTask.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.TuyaPlayBackBean
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilLog

class PlayVideoCallback(val activity: CameraPlayBackActivity, private val item: TuyaPlayBackBean.Item) :
    OperationDelegateCallBack {

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        if (activity.isFinishing) {
            return
        }
        // Android views may only be touched on the UI thread, so the flag and view updates are
        // posted there together.
        activity.runOnUiThread {
            // 打开声音
            activity.openVoice()

            UtilLog.log(activity.TAG, "开始播放成功")

            Http.getInstance().dismissLoading()

            // isVideoPlaying, isVideoStop and playingVideoBean are set before
            // sendVideoProgressMessage is called.
            activity.isVideoPlaying = true
            activity.isVideoStop = false
            activity.playingVideoBean = item
            val sbBar = activity.findViewById<AppCompatSeekBar>(R.id.sb_progress)
            sbBar.setEnabled(true)
            val imgVideoPause = activity.findViewById<ImageView>(R.id.img_video_pause)
            imgVideoPause.setImageResource(R.mipmap.icon_gw_44)
            activity.sendVideoProgressMessage()
        }
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread(PlayVideoFailedTask(this))
    }
}
