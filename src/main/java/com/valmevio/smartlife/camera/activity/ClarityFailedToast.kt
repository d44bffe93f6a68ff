/*
 * Shows a fixed toast when switching clarity fails, using one shared instance that is run on the
 * UI thread.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

/**
 * 提示（在UI线程中调用）摄像头清晰度切换失败
 */
class ClarityFailedToast private constructor() : Runnable {
    override fun run() {
        UtilToast.show("清晰度切换失败")
    }

    companion object {
        //单例模式
        val instance = ClarityFailedToast()
    }
}
