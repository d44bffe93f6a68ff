/*
 * Pairs a count with a nullable list of time-span items.
 */
package com.valmevio.smartlife.camera.conn.bean

data class TuyaPlayBackBean(
    val count: Int?,
    val items: List<Item>?
) {
    /**
     * Unlike the outer fields, these are non-null and mutable.
     */
    data class Item(
        var startTime: Int,
        var endTime: Int,
        var isEvent:Boolean ,
        var type:Long

        )
}
