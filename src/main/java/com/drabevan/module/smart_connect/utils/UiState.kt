/*
 * Wraps UI progress as start, value or error; constructing an Error logs its throwable as a
 * warning.
 */
package com.drabevan.module.smart_connect.utils

import android.util.Log

sealed class UiState<T> {

    class Start<T> : UiState<T>()

    class Next<T>(val value: T) : UiState<T>()

    class Error<T>(val throwable: Throwable? = null) : UiState<T>() {
        init {
            Log.w("", throwable)
        }
    }
}
