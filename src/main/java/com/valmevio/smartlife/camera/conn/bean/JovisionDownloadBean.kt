package com.valmevio.smartlife.camera.conn.bean

/**
 * Jovision下载发送bean
 * @constructor
 * @param playInfo 视频文件信息
 * @param channelId 通道ID
 * @param streamId 码流ID
 * @param startTime 开始时间
 * @param endTime 结束时间
 */
data class JovisionDownloadBean(
    var playInfo: String, var channelId: Int, var streamId: Int, var startTime: String, var endTime: String
)
