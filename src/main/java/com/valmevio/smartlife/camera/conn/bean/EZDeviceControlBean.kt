/*
 * Holds a reply's code and message, with data of any shape.
 */
package com.valmevio.smartlife.camera.conn.bean

data class EZDeviceControlBean(val code: Int?, val data: Any?, val message: String?)
