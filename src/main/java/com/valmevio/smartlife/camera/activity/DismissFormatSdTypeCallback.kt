/*
 * Refreshes storage after an SD format only for type 1, through initTuyaCameraStorage. Type 0 and
 * other values do nothing.
 */
package com.valmevio.smartlife.camera.activity

/**
 * 格式化SD卡完成后的摄像头类型回调
 */
class DismissFormatSdTypeCallback(private val dismissTask: DismissFormatSdRunnable): Function1<Int, Unit> {
    override fun invoke(type: Int) {
        when (type) {
            0 -> {}
            1 -> dismissTask.activity.initTuyaCameraStorage()
        }
    }
}
