/*
 * Signals an attempt worth repeating (a blank reply, a failed Wi-Fi switch); AccessRetryWithDelaySingle
 * retries only this class.
 */
package com.drabevan.module.smart_connect.exception

class AccessTryException : Exception()
