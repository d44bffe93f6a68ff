/*
 * Result of one request to a device: its reply text, or an error code with a message.
 */
package com.drabevan.module.smart_connect.icallback

interface CallBack {
    fun onSuccess(result: String?)

    fun onFailure(errCode: Long, message: String?)
}
