/*
 * Holds a reply with a method name, an error code and a result of file name and time, each of them
 * nullable.
 */
package com.valmevio.smartlife.camera.conn.bean

data class JovisionRecordBean(
    val error: Error?,
    val method: String?,
    val result: Result?
) {
    data class Error(
        val errorcode: Int?
    )

    data class Result(
        val file_name: String?,
        val time: String?
    )
}
