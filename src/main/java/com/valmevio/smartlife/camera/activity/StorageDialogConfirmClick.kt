/*
 * Confirm handler that always dismisses the dialog before starting any camera work. When type is
 * 0, the formatting method is chosen by getCameraType: 0, 1 or 2. Only type 0 receives
 * ezvizPartitionIndex, and any other camera type formats nothing. Any nonzero type skips
 * getCameraType entirely and calls rebootZWCamera.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.view.FullScreenDialog

// 关闭弹窗；type 为 0 时按摄像头类型格式化存储卡，否则重启摄像头
class StorageDialogConfirmClick(
    private val dialog: FullScreenDialog,
    private val activity: CameraSettingsActivity,
    private val cameraStorageInitView: View,
    private val type: Int,
    private val ezvizPartitionIndex: Int
) : (TextView) -> Unit {

    override fun invoke(p1: TextView) {
        dialog.dismiss()
        if (type == 0) {
            activity.getCameraType {
                when (it) {
                    0 -> {
                        activity.formattingEzvizSD(ezvizPartitionIndex)
                    }

                    1 -> {
                        activity.formattingTuyaSD()
                    }

                    2 -> {
                        activity.formatZWSDCard()
                    }
                }
            }
        } else {
            activity.rebootZWCamera()
        }
    }
}
