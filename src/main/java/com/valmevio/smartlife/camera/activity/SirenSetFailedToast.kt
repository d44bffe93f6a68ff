/*
 * Shows a fixed retry toast when setting the siren fails, using one shared instance that is run on
 * the UI thread.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 提示（在UI线程中调用）摄像头报警器设置失败
 */
class SirenSetFailedToast private constructor(): Runnable {
    override fun run() {
        UtilToast.show("设置失败，请重试")
    }

    companion object {
        //单例模式
        val instance = SirenSetFailedToast()
    }
}
