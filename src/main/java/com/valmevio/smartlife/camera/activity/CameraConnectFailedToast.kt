/*
 * A singleton Runnable that passes a fixed camera-connection-failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

object CameraConnectFailedToast : Runnable {

    override fun run() {
        UtilToast.show("摄像机连接失败，请重试")
    }
}
