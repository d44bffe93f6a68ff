/*
 * Listens for the common logic service's "start_auto_scan" data, tied to the fragment's lifecycle,
 * and runs the DeviceReady hook when an update arrives while the fragment is both resumed and
 * visible. The Boolean value itself is never checked, so any update counts. The secondary
 * constructor supplies a default hook that pops the discovery response view, but only when the
 * fragment is a VisibleContainer that reports itself visible.
 */
package com.tuya.smart.homepage.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.VisibleContainer

class SimpleBleScanLogic(
    private val fragment: Fragment,
    private val deviceReady: DeviceReady
) {

    /**
     * If the service cannot be found, nothing is registered and the hook never runs.
     */
    fun addListener() {
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name))?.run {
            addDataObserver("start_auto_scan", callback, fragment)
        }
    }

    constructor(fragment: Fragment) : this(fragment, object : DeviceReady {
        override fun onDeviceReady() {
            if (fragment is VisibleContainer && fragment.isContainerVisible()) {
                TuyaDeviceActivatorManager.getDiscoverManager().popResponseView(fragment.activity)
            }
        }
    })

    private val callback by lazy {
        Observer<Boolean> {
            if (fragment.isResumed && fragment.isVisible) {
                deviceReady.onDeviceReady()
            }
        }
    }
}
