/*
 * Holds a device-information response: a status code and message wrapping an optional Data record
 * that describes one device and its list of video channels.
 */
package com.valmevio.smartlife.camera.conn.bean

data class GetZwDeviceInfoBean(
    val code: Int?,
    val `data`: Data?,
    val message: String?
){
    /**
     * Only channelCount and streamCount are non-null vars, so callers can overwrite them after
     * construction.
     */
    data class Data(
        val ability: MutableList<String?>?,
        val addTime: String?,
        var channelCount: Int,
        val deviceName: String?,
        val deviceSn: String?,
        val deviceState: Int?,
        val deviceType: String?,
        val firmware: String?,
        val mac: String?,
        val model: String?,
        val protocolType: Int?,
        val protocolVersion: String?,
        var streamCount: Int,
        val videoChannels: MutableList<VideoChannel?>?
    ){
        /**
         * Every channel field is nullable, and channelGBId is typed Any?, so it has no fixed type.
         */
        data class VideoChannel(
            val channelAbility: MutableList<String?>?,
            val channelGBId: Any?,
            val channelId: Int?,
            val channelName: String?,
            val channelState: Int?,
            val channelType: String?,
            val deviceId: String?,
            val firmware: String?,
            val firstOnlineTime: String?,
            val model: String?
        )
    }
}
