/*
 * Adds a single completion signal to the inherited success and error callbacks.
 */
package com.drabevan.api.smart_connect

interface IAccessListener : IDeviceAccessListener {
    /**
     * called when access process finished
     */
    fun onComplete()
}
