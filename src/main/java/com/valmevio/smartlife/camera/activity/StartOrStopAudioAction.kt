/*
 * Sound click handler: each click calls startOrStopAudio with no arguments, so the method's own
 * defaults apply.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.RelativeLayout

/**
 * 声音开关：以默认参数委托给外层 JovisionCameraDetailsActivity.startOrStopAudio()。
 */
class StartOrStopAudioAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        handler.activity.startOrStopAudio()
    }
}
