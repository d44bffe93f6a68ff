/*
 * Record click handler: every click makes the same startOrStopRecord call on handler.activity,
 * whatever the layout.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout

/**
 * 录制：委托给外层 JovisionCameraDetailsActivity.startOrStopRecord()。
 */
class RecordAction(private val handler: InitClickHandler) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        handler.activity.startOrStopRecord()
    }
}
