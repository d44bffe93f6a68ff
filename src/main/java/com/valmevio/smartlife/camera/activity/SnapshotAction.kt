/*
 * Snapshot click handler: it calls startSnapShot on handler.activity and ignores the clicked
 * layout.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout

/**
 * 截图：委托给外层 JovisionCameraDetailsActivity.startSnapShot()。
 */
class SnapshotAction(private val handler: InitClickHandler) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        handler.activity.startSnapShot()
    }
}
