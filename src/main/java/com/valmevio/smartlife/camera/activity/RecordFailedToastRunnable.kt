/*
 * When run, passes a fixed recording-failed message to UtilToast.show; recordFailedToast is a single
 * shared instance for reuse.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

internal class RecordFailedToastRunnable :
    Runnable {

    override fun run() {
        UtilToast.show("开启录像失败，请重试")
    }

    companion object {
        val recordFailedToast = RecordFailedToastRunnable()
    }
}
