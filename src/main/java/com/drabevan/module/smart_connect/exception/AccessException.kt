/*
 * A failed access step with its error code, for example a gateway reply with a non-200 status.
 */
package com.drabevan.module.smart_connect.exception

class AccessException(val code: Int, message: String) : Exception(message)
