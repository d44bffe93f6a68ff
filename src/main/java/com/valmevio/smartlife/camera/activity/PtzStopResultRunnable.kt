/*
 * Handles the outcome of a PtzStopAction on the UI thread: it logs the stopped direction, then
 * reports success to the action's listener or passes a failure message to UtilToast.show.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.util.UtilLog

internal class PtzStopResultRunnable(result: Boolean, ptzStopAction: PtzStopAction) :
    Runnable {
    private val success: Boolean = result
    private val action: PtzStopAction = ptzStopAction

    override fun run() {
        UtilLog.log(
            action.activity.TAG,
            "ptzStop direction = ${action.direction}"
        )
        if (success) {
            // The listener runs 500 ms later through the activity's handler, and a null listener
            // is skipped by the safe call.
            action.activity.handler.postDelayed({
                action.onResultListener?.invoke(success)
            }, 500L)
        } else {
            PtzStopFailedToast.instance.run()
        }
    }

}
