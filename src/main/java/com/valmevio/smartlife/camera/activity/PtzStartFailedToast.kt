/*
 * Shows a fixed toast when starting PTZ movement fails, using one shared instance that is run on
 * the UI thread.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 提示（在UI线程中调用）摄像头开始移动失败
 */
class PtzStartFailedToast private constructor() : Runnable {
    override fun run() {
        UtilToast.show("开启云台移动失败")
    }

    companion object {
        //单例模式
        val instance = PtzStartFailedToast()
    }
}
