/*
 * Holds a parsed recording-list response: a status code, a message and one page of recording items
 * with their times, file names and types.
 */
package com.valmevio.smartlife.camera.conn.bean

data class GetZwRecordListBean(
    val code: Int?,
    val data: Data?,
    val message: String?
) {
    data class Data(
        val items: List<Item>?,
        val page: Page?
    ) {
        /**
         * Only the start and end times are declared non-null.
         */
        data class Item(
            val endTime: String,
            val fileName: String?,
            val recordType: String?,
            val startTime: String
        )

        data class Page(
            val curPage: Int?,
            val size: Int?,
            val total: Int?
        )
    }
}
