/*
 * A Runnable that passes a snapshot-saved message to UtilToast.show; the companion holds one instance
 * for reuse.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class SnapShotSuccessTask : Runnable {

    override fun run() {
        UtilToast.show("截图已保存到相册")
    }

    companion object {
        val SNAPSHOT_SUCCESS_TASK = SnapShotSuccessTask()
    }
}
