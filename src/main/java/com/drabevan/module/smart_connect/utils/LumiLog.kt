/*
 * Logcat output of the smart connect module: debug/d and error/e write at DEBUG and ERROR, log at
 * INFO; the one-argument forms use the tag "LumiLog".
 */
package com.drabevan.module.smart_connect.utils

import android.util.Log

object LumiLog {
    private const val TAG = "LumiLog"

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun log(message: String) {
        Log.i(TAG, message)
    }
}
