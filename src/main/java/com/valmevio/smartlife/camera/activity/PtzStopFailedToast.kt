/*
 * Shows a fixed toast when stopping PTZ movement fails, using one shared instance that is run on
 * the UI thread.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 提示（在UI线程中调用）停止移动摄像头失败
 */
class PtzStopFailedToast private constructor() : Runnable {
    override fun run() {
        UtilToast.show("停止云台移动失败")
    }

    companion object {
        //单例模式
        val instance = PtzStopFailedToast()
    }
}
