/*
 * A main-thread step after a successful Ezviz format that reloads storage for the same partition,
 * with unbindSD set.
 */
package com.valmevio.smartlife.camera.activity

/**
 * 格式化萤石SD更新存储空间
 */
class FormatEzvizSdStorageRunnable(private val formatTask: FormatEzvizSdTask): Runnable {
    override fun run() {
        formatTask.activity.initEzvizCameraStorage(isFormatting = true, partitionIndex = formatTask.partitionIndex)
    }
}
