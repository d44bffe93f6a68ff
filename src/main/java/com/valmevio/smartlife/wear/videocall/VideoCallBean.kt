package com.valmevio.smartlife.wear.videocall

/**
 * 视频通话
 */
data class VideoCallBean(
        val code: Int,
        val data: String,
        val message: String
)
