/*
 * A stateless Runnable, shared through one companion instance, that toasts a camera connection
 * failure.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class CameraConnectFailedTask : Runnable {

    companion object {
        val cameraConnectFailedTask = CameraConnectFailedTask()
    }

    override fun run() {
        UtilToast.show("摄像机连接失败，请重试")
    }
}
