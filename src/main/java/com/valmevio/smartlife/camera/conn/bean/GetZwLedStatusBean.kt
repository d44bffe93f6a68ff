/*
 * Wraps an LED status reply: code, message and an optional integer status.
 */
package com.valmevio.smartlife.camera.conn.bean

data class GetZwLedStatusBean(
    val code: Int?,
    val `data`: Data?,
    val message: String?
){
    data class Data(
    val status: Int?
    )
}
