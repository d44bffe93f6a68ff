/*
 * Holds a status code, a message and a nullable list of room records; every field is nullable.
 */
package com.valmevio.smartlife.camera.conn.bean

data class RoomListBean(
    val code: Int?,
    val data: List<Data?>?,
    val message: String?
) {
    /**
     * One room entry, tied to a home and a user by integer ids.
     */
    data class Data(
        val createTime: String?,
        val deleteFlag: Int?,
        val homeId: Int?,
        val id: Int?,
        val name: String?,
        val remark: Any?,
        val updateTime: String?,
        val userId: Int?
    )
}
