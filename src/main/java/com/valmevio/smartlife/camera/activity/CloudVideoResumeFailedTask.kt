/*
 * A stateless Runnable, shared through one companion instance, that toasts a video playback
 * failure.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class CloudVideoResumeFailedTask : Runnable {

    companion object {
        val videoResumeFailedTask = CloudVideoResumeFailedTask()
    }

    override fun run() {
        UtilToast.show("视频播放失败，请重试")
    }
}
