/*
 * Immutable holder for a camera status reply: method name, an optional error code, and a playback
 * result.
 */
package com.valmevio.smartlife.camera.conn.bean

data class ZwCameraStatusBean(
    val error: Error?,
    val method: String?,
    val result: Result?
) {
    data class Error(
        val errorcode: Int?
    )

    /**
     * The position, percentage and file name are all nullable, so callers must handle missing
     * fields.
     */
    data class Result(
        val time_pos: String?,
        val percentage: Double?,
        val file_name:String?
    )
}
