/*
 * Holds a parsed storage response: a status code, a message and a list of disks with partition
 * details, status and sizes.
 */
package com.valmevio.smartlife.camera.conn.bean

data class GetZwStorageBean(
    val code: Int?,
    val data: Data?,
    val message: String?
) {
    data class Data(
        val disk: List<Disk?>?
    ) {
        /**
         * Free space follows as sizeMB minus usedMB, so 1000 and 250 give 750.
         */
        data class Disk(
            val bcurDisk: Boolean?,
            val curPart: Int?,
            val devName: String?,
            val diskNum: Int?,
            val partitionCount: Int?,
            val sizeMB: Int?,//磁盘总大小
            val status: String?,//磁盘状态
            val usedMB: Int?//已使用磁盘
        )
    }
}
