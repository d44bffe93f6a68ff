/*
 * One shared Runnable, the only instance because the constructor is private, that passes a
 * snapshot-failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class SnapShotFailureTask private constructor() : Runnable {

    override fun run() {
        UtilToast.show("截图失败，请重试")
    }

    companion object {
        val SNAPSHOT_FAILURE_TASK = SnapShotFailureTask()
    }
}
