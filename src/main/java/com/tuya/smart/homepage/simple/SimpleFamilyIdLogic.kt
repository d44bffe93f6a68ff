/*
 * Keeps familyId in step with the service's "home_family" data, and tells OnFamilyChange about
 * each change after the first. addListener ties the observer to the lifecycle owner and then runs
 * the "home_family" block on the service.
 */
package com.tuya.smart.homepage.simple

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService

class SimpleFamilyIdLogic(
    private val lifecycleOwner: LifecycleOwner,
    private val familyChange: OnFamilyChange?
) {

    fun addListener() {
        (MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name))?.run {
            addDataObserver("home_family", object : Observer<Long> {
                override fun onChanged(l: Long?) {
                    // Repeated ids are skipped. For the values 5, 5, 7, the first 5 is stored
                    // silently, the second 5 is ignored, and only 7 is reported.
                    if (familyId != l) {
                        familyId = l!!
                        // The first id received is only stored; later changes are reported
                        if (ignored) {
                            familyChange?.onFamilyChange(familyId)
                        }
                        ignored = true
                    }
                }
            }, lifecycleOwner)
            executeBlock("home_family")
        }

    }

    /**
     * Starts at 0, so a first value of 0 matches it and leaves ignored false.
     */
    var familyId = 0L

    private var ignored = false
}
