/*
 * Immutable holder for a device-info update reply: status code, boolean data and message, all
 * nullable.
 */
package com.valmevio.smartlife.camera.conn.bean

data class UpdateDeviceInfoBean(
    val code: Int?,
    val `data`: Boolean?,
    val message: String?
)
