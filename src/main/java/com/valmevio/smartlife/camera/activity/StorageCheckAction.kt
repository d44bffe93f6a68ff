/*
 * Playback-entry click handler: it queries storage through getCameraStorage. The callback then
 * either shows a prompt, opens JovisionCameraPlayBackActivity with the device serial, or opens the
 * storage dialog.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Intent
import android.widget.RelativeLayout
import com.yh.superhelperx.util.UtilToast

/**
 * 进入回放。
 *
 * 先查询存储状态：没有存储设备时提示"请插入SD卡"；第一块存储状态不是 idle 时进入回放页，
 * 否则弹出存储弹窗。
 */
class StorageCheckAction(private val handler: InitClickHandler) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        handler.activity.getCameraStorage { inserted: Boolean, data ->
            if (handler.activity.isFinishing()) {
                return@getCameraStorage
            }

            if (!inserted) {
                UtilToast.show("请插入SD卡")
                return@getCameraStorage
            }

            // 存储列表为空时提示
            val disk = data?.disk
            // CameraStorageCallback reports true even for an empty disk list, so this check
            // catches that case.
            if (disk.isNullOrEmpty()) {
                UtilToast.show("请插入SD卡")
                return@getCameraStorage
            }

            // 存储状态不是 idle 时进入回放，否则弹出存储弹窗
            if (data?.disk?.get(0)?.status != "idle") {
                handler.activity.startVerifyActivity(
                    JovisionCameraPlayBackActivity::class.java,
                    Intent().apply {
                        // The serial is passed under the devId key.
                        putExtra("devId", handler.activity.mDeviceSn)
                    }
                )
            }
            else {
                handler.activity.initCameraStorageDialog()
            }
        }
    }
}
