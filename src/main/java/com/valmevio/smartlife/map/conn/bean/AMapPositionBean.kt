/*
 * Holds a response with a status code, a message and one Data record of place fields.
 */
package com.valmevio.smartlife.map.conn.bean

data class AMapPositionBean(
    val code: Int,
    val `data`: Data,
    val message: String
) {
    /**
     * Every field is a non-null String except location, which may be null.
     */
    data class Data(
        val adcode: String,
        val city: String,
        val citycode: String,
        val country: String,
        val desc: String,
        val location: String?,
        val poi: String,
        val province: String,
        val radius: String,
        val road: String,
        val street: String,
        val type: String
    )
}
