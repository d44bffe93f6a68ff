/*
 * Holds a code, a msg text and an empty Data object.
 */
package com.valmevio.smartlife.camera.conn.bean

data class SetZwControlRebootBean(
    val code: Int?,
    val data: Data?,
    val msg: String?
) {
    /**
     * Has no fields, so it carries no content.
     */
    class Data
}
