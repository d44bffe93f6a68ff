/*
 * Shows the same toast text as CloudVideoResumeFailedTask, through its own shared companion
 * instance.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class VideoResumeFailedTask : Runnable {

    companion object {
        val videoResumeFailedTask = VideoResumeFailedTask()
    }

    override fun run() {
        UtilToast.show("视频播放失败，请重试")
    }
}
