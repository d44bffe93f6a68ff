/*
 * A stateless Runnable, shared through one companion instance, that toasts that the download was
 * cancelled.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class DownloadCancelledTask : Runnable {

    companion object {
        val downloadCancelledTask = DownloadCancelledTask()
    }

    override fun run() {
        UtilToast.show("下载已取消")
    }
}
