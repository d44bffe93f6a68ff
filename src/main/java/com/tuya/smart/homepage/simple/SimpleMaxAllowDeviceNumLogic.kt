/*
 * Caches the "device_limit" data from the common logic service in maxAllowNum, which stays 0 until
 * a value arrives.
 */
package com.tuya.smart.homepage.simple

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService

class SimpleMaxAllowDeviceNumLogic(
    private val lifecycleOwner: LifecycleOwner?
) {

    var maxAllowNum = 0

    /**
     * Created once, so removeObserver passes the same instance that was added.
     */
    private val callback by lazy {
        Observer<Int> {
            maxAllowNum = it
        }
    }

    fun addMaxAllowNumChangeListener() {
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name))?.run {
            // With no lifecycle owner, the observer is added without one, and removeObserver is
            // the shown way to detach it.
            if (lifecycleOwner == null) {
                addDataObserver("device_limit", callback)
            } else {
                addDataObserver("device_limit", callback, lifecycleOwner)
            }
            // Asks for the current limit with action "get" only after the observer has been added,
            // so the reply can reach it.
            executeBlock("device_limit", Bundle().apply { putString("action", "get") })
        }
    }

    fun removeObserver(){
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name))
            ?.removeDataObserver("device_limit", callback)
    }
}
