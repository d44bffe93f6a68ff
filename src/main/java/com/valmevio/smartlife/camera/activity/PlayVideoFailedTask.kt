/*
 * A Runnable that reports a failed playback start. It logs, clears isVideoPlaying on the
 * callback's activity, calls Http.getInstance().dismissLoading() and passes a retry message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class PlayVideoFailedTask(private val callback: PlayVideoCallback): Runnable {

    override fun run() {
        // 开始播放失败
        UtilLog.log(callback.activity.TAG, "开始播放失败")
        callback.activity.isVideoPlaying = false
        Http.getInstance().dismissLoading()
        UtilToast.show("播放失败，请重试")
    }
}
