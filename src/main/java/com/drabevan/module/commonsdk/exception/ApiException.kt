package com.drabevan.module.commonsdk.exception

/**
 * desc:统一API异常
 */
data class ApiException(var errCode: Int?, var errMsg: String?) : RuntimeException() {

}
