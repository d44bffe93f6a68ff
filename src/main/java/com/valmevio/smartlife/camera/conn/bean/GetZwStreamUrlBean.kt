/*
 * Holds a twice-wrapped stream address reply: an outer code and message, an inner code and msg,
 * then the stream fields, every one nullable.
 */
package com.valmevio.smartlife.camera.conn.bean

/**
 * 设备流媒体地址
 */
data class GetZwStreamUrlBean(
    val code: Int?,
    val `data`: Data?,
    val message: String?
) {
    data class Data(
        val code: Int?,
        val `data`: DataX?,
        val msg: String?
    ) {
        data class DataX(
            val jvmpUrl: String?,
            val streamUUID: String?,
            val url: Url?
        ) {
            /**
             * The address list itself may be null, so it needs checking before use.
             */
            data class Url(
                val addrs: List<String>?,
                val deviceId: String?,
                val token: String?
            )
        }
    }
}
