/*
 * When run, passes a fixed snapshot-saved message to UtilToast.show; snapshotSavedToast is a single
 * shared instance for reuse.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

internal class SnapshotSavedToastRunnable :
    Runnable {

    override fun run() {
        UtilToast.show("截图已保存到相册")
    }

    companion object {
        val snapshotSavedToast = SnapshotSavedToastRunnable()
    }
}
