/*
 * Result callback: a success passes a nullable string payload, and a failure passes an Int code
 * plus a nullable description.
 */
package com.drabevan.api.smart_connect

interface IDeviceAccessListener {
    /**
     * will call when step or access is successful
     * @param data which string data will be returned to outer
     */
    fun onSuccess(data: String?)

    /**
     * will call when step or operate access fails
     * @param code error code
     * @param description error description
     */
    fun onError(code: Int, description: String?)
}
