/*
 * Wraps one nullable list of day strings.
 */
package com.valmevio.smartlife.camera.conn.bean

data class TuyaPlayBackDaysBean(
    val DataDays: List<String>?
)
