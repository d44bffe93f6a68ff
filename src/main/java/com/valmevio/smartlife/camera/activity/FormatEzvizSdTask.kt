/*
 * A long-running task that formats one SD partition of an Ezviz camera through EZOpenSDK. The SDK
 * call runs on the caller's thread. Each UI step is posted with runOnUiThread: show the dialog
 * first, reload storage on success, report failure if the format fails or an exception is thrown.
 */
package com.valmevio.smartlife.camera.activity

import com.videogo.openapi.EZOpenSDK

/**
 * 格式化萤石SD耗时任务
 */
class FormatEzvizSdTask(val activity: CameraSettingsActivity, val partitionIndex: Int): Function0<Unit> {
    override fun invoke() {
        try {
            // Posted before the format call, so the dialog appears while the format runs.
            activity.runOnUiThread(FormatEzvizSdDialogRunnable(this))
            val formatSuccess = EZOpenSDK.getInstance().formatStorage(activity.mDeviceSerial, partitionIndex)
            if (formatSuccess) {
                activity.runOnUiThread(FormatEzvizSdStorageRunnable(this))
            } else {
                activity.runOnUiThread(FormatEzvizSdFailRunnable(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the SDK closes the dialog and toasts failure.
            activity.runOnUiThread(FormatEzvizSdFailRunnable(this))
        }
    }
}
