/*
 * Carries a code and a message, with an untyped data payload.
 */
package com.valmevio.smartlife.camera.conn.bean

data class SetRoomBean(
    val code: Int?,
    val data: Any?,
    val message: String?
)
