/*
 * Runnable that hands UtilToast.show a fixed saved-to-album message; the companion instance lets one
 * object be reused.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilToast

class SnapShotSavedRunnable : Runnable {
    override fun run() {
        UtilToast.show("截图已保存到相册")
    }

    companion object {
        val instance = SnapShotSavedRunnable()
    }
}
