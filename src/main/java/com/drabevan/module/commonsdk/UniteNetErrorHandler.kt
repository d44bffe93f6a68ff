/*
 * Turns an error code and message into text; by default it returns the message unchanged.
 */
package com.drabevan.module.commonsdk

/**
 * desc:统一网络错误处理接口
 */
interface UniteNetErrorHandler {

    fun formatErrorMessage(code: Int, errorMessage: String): String {
        return errorMessage
    }

}
