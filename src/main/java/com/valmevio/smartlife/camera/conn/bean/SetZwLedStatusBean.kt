/*
 * Carries a code, a message and an untyped data payload.
 */
package com.valmevio.smartlife.camera.conn.bean

data class SetZwLedStatusBean(
    val code: Int?,
    val data: Any?,
    val message: String?
)
