/*
 * Wraps an Observer and passes every changed value straight to it.
 */
package com.tuya.smart.homepage.observer

import androidx.lifecycle.Observer

class DataObserver<T>(private val observer: Observer<T>) : Observer<T> {

    override fun onChanged(t: T) {
        observer.onChanged(t)
    }

}
