/*
 * Waits 500 ms on the activity's handler, then dismisses the format dialog before reinitializing
 * storage.
 */
package com.valmevio.smartlife.camera.activity

class EzvizStorageDelayRunnable(private val task: InitEzvizCameraStorage) : Runnable {
    override fun run() {
        task.activity.handler.postDelayed({
            task.activity.dismissFormatSDDialog()
            task.activity.initEzvizCameraStorage()
        }, 500)
    }
}
