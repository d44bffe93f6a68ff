/*
 * Holds a reply's code and message, with a nullable Boolean flag.
 */
package com.valmevio.smartlife.camera.conn.bean

data class DeviceDelBean(
    val code: Int?,
    val `data`: Boolean?,
    val message: String?
)
