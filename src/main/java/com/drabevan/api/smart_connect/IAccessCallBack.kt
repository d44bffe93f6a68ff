/*
 * Two-method callback used to either finish or destroy an access process.
 */
package com.drabevan.api.smart_connect

interface IAccessCallBack {
    /**
     * finish access process
     */
    fun onFinish()

    /**
     * destroy access process
     */
    fun onDestroy()
}
