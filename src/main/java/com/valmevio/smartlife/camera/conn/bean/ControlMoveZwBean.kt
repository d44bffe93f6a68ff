/*
 * Holds a reply's code and message, with an empty data object.
 */
package com.valmevio.smartlife.camera.conn.bean

data class ControlMoveZwBean(
    val code: Int?,
    val `data`: Data?,
    val message: String?
) {
    class Data
}
